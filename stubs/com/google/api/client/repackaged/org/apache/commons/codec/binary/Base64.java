package com.google.api.client.repackaged.org.apache.commons.codec.binary;

/**
 * Stand-in for the commons-codec Base64 that older google-http-client jars carried repackaged
 * (the served google-http-client 1.36 no longer has it): the two calls the app makes, on
 * java.util.Base64. Decoding skips characters outside the alphabet, such as line breaks.
 */
public class Base64 {
    public static byte[] encodeBase64(byte[] binaryData) {
        return java.util.Base64.getEncoder().encode(binaryData);
    }

    public static byte[] decodeBase64(byte[] base64Data) {
        return java.util.Base64.getMimeDecoder().decode(base64Data);
    }
}
