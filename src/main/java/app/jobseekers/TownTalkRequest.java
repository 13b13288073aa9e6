package app.jobseekers;

import com.evmetix.contacts.fragments.TownTalkFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Request that sends a fixed user_id parameter with every call.
 */
public class TownTalkRequest extends c.c.c.x.k_2 {

    public TownTalkRequest(TownTalkFragment townTalkFragment, int method, String url, c.c.c.q_2.b listener, c.c.c.q_2.a errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> k() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "1234");

        return params;
    }


}
