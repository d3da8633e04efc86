package com.calridex.cultivatemasses.profession.util;

/**
 * The profession tree's name for the payment helper, common.utils.PayUtils.
 */
public class PayUtils extends com.calridex.cultivatemasses.common.utils.PayUtils {
}
