package com.chen.library.bean;

import java.io.Serializable;

/**
 * Base for beans passed between screens as Serializable extras.
 */
public class BaseBean implements Serializable {
}
