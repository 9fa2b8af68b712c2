/*
 * Tests two helpers that need no backend: the phone number check and the conversion of a listing
 * JSON object into LPDto. The Robolectric runner supplies the Android org.json classes.
 */
package com.misavo.jatxapp;

import com.misavo.jatxapp.Dto.LPDto;
import com.misavo.jatxapp.tool.CommonTools;
import com.misavo.jatxapp.tool.ConvertData;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void telNoIsElevenDigitsStartingWithOneAndAValidSecondDigit() {
        assertTrue(CommonTools.isTelNo("13912345678"));
        assertTrue(CommonTools.isTelNo("19912345678"));
        // A second digit of 2 is refused, while 3 and 9 pass.
        assertFalse(CommonTools.isTelNo("12912345678"));
        assertFalse(CommonTools.isTelNo("23912345678"));
        // Ten and twelve digits fail the length rule, and a letter fails even at eleven
        // characters.
        assertFalse(CommonTools.isTelNo("1391234567"));
        assertFalse(CommonTools.isTelNo("139123456789"));
        assertFalse(CommonTools.isTelNo("1391234567a"));
        // null gives false instead of throwing.
        assertFalse(CommonTools.isTelNo(null));
    }

    @Test
    public void missingOrNullStringsStayNullButAMissingNumberThrows() throws Exception {
        JSONObject json = new JSONObject("{\"id\":7,\"title\":null,\"buildArea\":80.5,\"price\":100,\"seenum\":1,"
                + "\"average\":9000,\"shi\":2,\"ting\":1,\"wei\":1,\"floor\":3,\"topfloor\":18,\"unit\":\"万元\"}");
        LPDto listing = ConvertData.jsonToLPDto(json);
        assertEquals(7, listing.id);
        assertEquals("万元", listing.unit);
        // An explicit JSON null and an absent key both give a null string field.
        assertNull(listing.title);
        assertNull(listing.address);
        // Numeric fields are required: without price the conversion must throw JSONException.
        json.remove("price");
        try {
            ConvertData.jsonToLPDto(json);
            fail("no JSONException");
        } catch (JSONException expected) {
        }
    }
}
