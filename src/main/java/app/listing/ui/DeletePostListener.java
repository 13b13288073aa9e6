/*
 * Deletes one of the user's market posts after a Yes/No confirmation. On Yes, a spinner that
 * cannot be cancelled is shown, the five image URLs are cut down to file names and sent with the
 * post id as query parameters of a GET request, and the reply decides the outcome. A result of "1"
 * hides the row, but the post stays in the adapter's list, so only the view disappears until the
 * list is rebound. Both the response and the error callback dismiss the spinner first.
 */
package app.listing.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.evmetix.contacts.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.Listing;

public class DeletePostListener implements View.OnClickListener {

    public final PostsAdapter adapter;
    public final PostsAdapter.PostViewHolder holder;
    public final Listing post;

    public DeletePostListener(PostsAdapter adapter, PostsAdapter.PostViewHolder holder, Listing post){
        this.adapter = adapter;
        this.holder = holder;
        this.post = post;
    }

    @Override
    public void onClick(final View view) {
        new AlertDialog.Builder(holder.itemView.getContext())
                .setTitle("Please Confirm")
                .setMessage("Are you sure you want to delete?")

                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final ProgressDialog progressDialog = new ProgressDialog(view.getContext(), R.style.AppCompatAlertDialogStyle);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setTitle("");
                        progressDialog.setMessage("Deleting this Post..");
                        progressDialog.show();
                        progressDialog.setCancelable(false);

                        // Cuts the upload folder prefix, e.g. a URL ending in uploads/market/a.jpg
                        // becomes a.jpg; a URL without this exact text, double slash included, is
                        // sent whole, and an empty image stays empty.
                        String image1 = post.getMarketImage1().replace("https://listings.example//app/v1/uploads/market/", "");
                        String image2 = post.getMarketImage2().replace("https://listings.example//app/v1/uploads/market/", "");
                        String image3 = post.getMarketImage3().replace("https://listings.example//app/v1/uploads/market/", "");
                        String image4 = post.getMarketImage4().replace("https://listings.example//app/v1/uploads/market/", "");
                        String image5 = post.getMarketImage5().replace("https://listings.example//app/v1/uploads/market/", "");

                        // Image names are URL-encoded, so names containing '&', '=' or spaces
                        // reach the server as they are.
                        String url = "https://listings.example/app/v1/delete_market.php?tc_market_id=" + post.getId() +
                                "&image1=" + Uri.encode(image1) +
                                "&image2=" + Uri.encode(image2) +
                                "&image3=" + Uri.encode(image3) +
                                "&image4=" + Uri.encode(image4) +
                                "&image5=" + Uri.encode(image5);
                        // The id also goes into a JSON body; a JSONException here is only logged
                        // and the request is still sent.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("tc_market_id", post.getId());
                        } catch (JSONException e) {
                            Log.e("JSONObject Here", e.toString());
                        }

                        // For example an image named my pic&1.jpg goes into the query as
                        // my%20pic%261.jpg, so its '&' cannot start a new parameter.
                        com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.GET, url, jsonObject, new com.android.volley.Response.Listener() {
                            @Override
                            public void onResponse(Object reply) {
                                JSONObject response = (JSONObject) reply;
                                // Dismissed before parsing, so the spinner closes even if the
                                // reply lacks a result field.
                                progressDialog.dismiss();
                                System.out.println("// Delete response: "+response);

                                try {
                                    // getString throws when result is missing, which lands in the
                                    // catch below with no toast shown.
                                    String result = response.getString("result");
                                    if (result.equals("1")) {
                                        Toast.makeText(adapter.context,"Post deleted",Toast.LENGTH_SHORT).show();
                                        // GONE collapses the row's space instead of leaving a
                                        // blank gap; the item count is unchanged.
                                        holder.itemView.setVisibility(View.GONE);
                                    }
                                    else {
                                        Toast.makeText(adapter.context,"Unable to delete the post",Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(com.android.volley.VolleyError error) {
                                // Network or HTTP errors only close the spinner and log; the user
                                // gets no message.
                                progressDialog.dismiss();
                                System.out.println("// Error: "+error);
                            }
                        });

                        // Adds the request to the shared request queue
                        com.android.volley.toolbox.Volley.newRequestQueue(view.getContext()).add(request);
                    }
                })

                // A null listener allows the button to dismiss the dialog and take no further action.
                .setNegativeButton(android.R.string.no, null)
                .setCancelable(false)
                .show();
    }

}
