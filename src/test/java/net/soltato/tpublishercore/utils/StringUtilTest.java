/*
 * Checks that encodeUrl percent-encodes only the Arabic letters of a URL, keeping the space,
 * slashes and dot, and that empty input gives empty output.
 */
package net.soltato.tpublishercore.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void encodeUrlEncodesArabicLettersOnly() {
        assertEquals("http://a/%D8%B5%D9%88%D8%B1%D8%A9 1.png", StringUtil.encodeUrl("http://a/صورة 1.png"));
        assertEquals("", StringUtil.encodeUrl(""));
    }
}
