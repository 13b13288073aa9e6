package app.contacts.callbacks;

import android.widget.Toast;

import com.evmetix.contacts.UploadVideoActivity;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class VideoUploadCallback implements s.f_2<p.k0> {
    public final UploadVideoActivity activity;

    @Override
    public void b(s.d<p.k0> call, s.a0<p.k0> response) {
        try {
            p.k0 body = response.b;
            q.h_2 source = body.s();
            String bodyText;
            try {
                p.y contentType = body.m();
                Charset charset = StandardCharsets.UTF_8;
                if (contentType != null) {
                    try {
                        String charsetName = contentType.e;
                        if (charsetName != null) {
                            charset = Charset.forName(charsetName);
                        }
                    } catch (IllegalArgumentException ignored) {
                        // unknown charset: stay with UTF-8
                    }
                }
                bodyText = source.S(p.n0.e.a(source, charset));
            } catch (Throwable t) {
                if (source != null) {
                    p.k0.c(t, source);
                }
                throw t;
            }
            p.k0.c(null, source);
            System.out.println("// Submit Response: " + bodyText);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.activity.progressDialog.dismiss();
        Toast.makeText(this.activity, "Success", Toast.LENGTH_SHORT).show();
        this.activity.finish();
    }

    public VideoUploadCallback(UploadVideoActivity uploadVideoActivity) {
        this.activity = uploadVideoActivity;
    }

    @Override
    public void a(s.d<p.k0> call, Throwable t) {
        this.activity.progressDialog.dismiss();
        Toast.makeText(this.activity, "Failed", Toast.LENGTH_SHORT).show();
        System.out.println("// Failed: " + t.toString());
    }
}
