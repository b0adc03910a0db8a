package com.zallano.clinic.android.ui.cperson.tool;

/**
 * The QR code drawer under the name the order screens import; all of its work is done by
 * com.zallano.clinic.android.utility.EncodingHandler.
 */
public class EncodingHandler extends com.zallano.clinic.android.utility.EncodingHandler {
}
