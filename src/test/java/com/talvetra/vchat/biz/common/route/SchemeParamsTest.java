package com.talvetra.vchat.biz.common.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** Goto schemes: parameters live in "m"."prm" as a JSON string; flutter pages are named there too. */
public class SchemeParamsTest {

    /**
     * "prm" is a JSON object encoded as a string value, not a nested object.
     */
    private static final String GOTO_FLUTTER =
            "{\"m\":{\"a\":\"goto_flutter_page\",\"prm\":\"{\\\"pageName\\\":\\\"secret_shop_page\\\"}\"}}";

    @Test
    public void putParamAddsToThePrmStringAndKeepsTheRest() throws Exception {
        String url = SchemeParams.putParam(GOTO_FLUTTER, "innersource", "room_banner");

        JSONObject m = new JSONObject(url).getJSONObject("m");
        assertEquals("goto_flutter_page", m.getString("a"));
        // Adding a parameter must keep "prm" a string, so readers that parse it as a string still
        // work.
        assertTrue(m.get("prm") instanceof String);
        JSONObject prm = new JSONObject((String) m.get("prm"));
        assertEquals("secret_shop_page", prm.getString("pageName"));
        assertEquals("room_banner", prm.getString("innersource"));
        assertEquals("secret_shop_page", SchemeParams.getFlutterPageName(url));
    }

    @Test
    public void onlyTheFlutterActionNamesAPage() {
        // A pageName in "prm" counts only under the goto_flutter_page action.
        assertNull(SchemeParams.getFlutterPageName(GOTO_FLUTTER.replace("goto_flutter_page", "goto_room")));
        // Text that is not JSON gives null rather than an exception.
        assertNull(SchemeParams.getFlutterPageName("not json"));
    }
}
