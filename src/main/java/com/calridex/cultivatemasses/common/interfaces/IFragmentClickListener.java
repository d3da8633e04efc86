package com.calridex.cultivatemasses.common.interfaces;

import com.calridex.cultivatemasses.application.FragmentAction;

/**
 * Implemented by every activity that hosts a BaseFragment; the fragment reports its actions here.
 */
public interface IFragmentClickListener {
    void onFragmentClick(FragmentAction action, Object obj);
}
