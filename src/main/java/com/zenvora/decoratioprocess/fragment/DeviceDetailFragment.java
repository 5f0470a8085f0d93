/*
 * Web view fragment that adds no behaviour of its own.
 */
package com.zenvora.decoratioprocess.fragment;

public class DeviceDetailFragment extends WebViewFragment {
}
