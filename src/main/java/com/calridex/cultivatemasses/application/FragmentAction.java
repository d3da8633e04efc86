package com.calridex.cultivatemasses.application;

/**
 * 碎片回调（IFragmentClickListener.onFragmentClick）传给宿主的动作
 */
public class FragmentAction {
}
