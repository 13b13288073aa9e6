package app.login;

import util.LogUtil;

import com.android.volley.Response;

import com.evmetix.contacts.login.RegisterActivity;

public class DownloadResponseListener implements Response.Listener<String> {

    public DownloadResponseListener(RegisterActivity registerActivity) {
    }

    @Override
    public void onResponse(String response) {
        LogUtil.printText("// Download Info: ", response, System.out);
    }
}
