package org.rentario.unnati.helper;

import java.security.SecureRandom;
import java.util.Random;

/**
 * <h1>
 * This class is responsible to create otp and keep it for later lookup
 */

public class OtpHelper {

    /**
     * Static, so every instance sees the last value created by any instance.
     */
    private static String otp;

    Random random = new SecureRandom();

    public void createOtp(){
        // Range is 0 to 999998 with no zero padding, e.g. 4521 gives "4521".
        otp = String.valueOf(random.nextInt(999999));
    }

    public String getOtp(){
        return otp;
    }


}
