package org.rentario.unnati.receiver;

/**
 * Declares no fields or methods, so it holds no state or behaviour.
 */
public class SmsReceiver {

}
