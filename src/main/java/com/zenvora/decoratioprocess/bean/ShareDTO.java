/*
 * Empty data type with no fields or methods shown here.
 */
package com.zenvora.decoratioprocess.bean;

public class ShareDTO  {
}
