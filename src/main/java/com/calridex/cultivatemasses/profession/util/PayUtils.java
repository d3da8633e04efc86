package com.calridex.cultivatemasses.profession.util;

/**
 * The profession tree's name for the payment helper; same billing stand-in as
 * common.utils.PayUtils (nothing is ever paid).
 */
public class PayUtils extends com.calridex.cultivatemasses.common.utils.PayUtils {
}
