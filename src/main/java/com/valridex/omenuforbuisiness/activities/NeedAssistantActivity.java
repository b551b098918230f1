/*
 * Shows the list of assistance requests for the customer id held in OmegaPreferences and lets each
 * one be marked as done. onCreate builds the toolbar and adapter, then calls getNeedAssistant,
 * which sends a Retrofit request with the stored session value. Only a reply whose status is "ok"
 * (any case) and whose list is non-null reaches setNeedAssistantListView, which hands the list to
 * the adapter. The activity is also the click listener given to the adapter. A tap on a view with
 * id doneBtn sends a done request for the NeedAssistant in that view's tag, and an "ok" reply
 * triggers getNeedAssistant again so the rows are reloaded from the server.
 */
package com.valridex.omenuforbuisiness.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valridex.omenuforbuisiness.R;
import com.valridex.omenuforbuisiness.adapters.NeedAssistantAdapter;
import com.valridex.omenuforbuisiness.connectivity.ApiRequest;
import com.valridex.omenuforbuisiness.connectivity.RestClient;
import com.valridex.omenuforbuisiness.helpers.Helper;
import com.valridex.omenuforbuisiness.helpers.OmegaPreferences;
import com.valridex.omenuforbuisiness.logic.OnlineActions;
import com.valridex.omenuforbuisiness.module.GetNeedAssistantPost;
import com.valridex.omenuforbuisiness.module.GetNeedAssistantResult;
import com.valridex.omenuforbuisiness.module.NeedAssistant;
import com.valridex.omenuforbuisiness.module.SetDoneNeedAssistantPost;
import com.valridex.omenuforbuisiness.module.SetReceivedNeedAssistantResult;
import com.valridex.omenuforbuisiness.toolBar.MainToolBar;
import com.valridex.omenuforbuisiness.toolBar.ToolBarMode;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NeedAssistantActivity extends AppCompatActivity implements View.OnClickListener {

    private OmegaPreferences omegaPreferences;
    private ListView needassistantListView;
    private List<NeedAssistant> needAssistantList;
    /**
     * Created once in onCreate and reused; each later fetch passes its rows in through refresh
     * instead of building a new adapter.
     */
    private NeedAssistantAdapter adapter;
    /**
     * Rebuilt from the shared Retrofit instance before each request, so it holds whichever service
     * was created last.
     */
    private ApiRequest apiRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_assistant);

        MainToolBar mainToolBar = new MainToolBar(this, LoginActivity.class, ToolBarMode.Minimized);
        mainToolBar.BuildToolbar(getString(R.string.app_name));

        omegaPreferences = new OmegaPreferences(this);
        // The activity is passed as the click listener so buttons inside the rows reach onClick;
        // the rows come from refresh calls made after each fetch.
        adapter = new NeedAssistantAdapter(this, -1, needAssistantList, this);
        needassistantListView = findViewById(R.id.needassistantListView);

        // Must run after the adapter is built, because the response callback hands the fetched
        // list to it.
        getNeedAssistant();

    }

    // The request runs asynchronously; the list view is filled in the callback and the returned list stays empty.
    private List<NeedAssistant> getNeedAssistant() {

        List<NeedAssistant> needAssistantsReturn = new ArrayList<>();
        final OnlineActions onlineActions = (OnlineActions) Helper.getProvider(this);
        // Only the customer id varies between fetches; the other three arguments are the same
        // every time.
        GetNeedAssistantPost needAssistantPost = new GetNeedAssistantPost(omegaPreferences.getOmegaCustId(), "", "", 1);
        apiRequest = RestClient.getRetrofitInstance().create(ApiRequest.class);

        // The session value from preferences goes with the request body as a second argument.
        Call<GetNeedAssistantResult> getNeedAssistant = apiRequest.getNeedAssistant(needAssistantPost, omegaPreferences.getXsession());
        getNeedAssistant.enqueue(new Callback<GetNeedAssistantResult>() {
            @Override
            public void onResponse(Call<GetNeedAssistantResult> call, Response<GetNeedAssistantResult> response) {
                // Each nested check guards a level that can be null. A missing body, response,
                // status or list, or any status other than "ok", leaves the current rows
                // unchanged.
                if (response.body() != null && response.body().getResponse() != null) {
                    if (response.body().getResponse().getStatus() != null) {
                        if (response.body().getResponse().getStatus().equalsIgnoreCase("ok")) {
                            List<NeedAssistant> needAssistantsList = response.body().getResponse().getNeedAssistantList();
                            if (needAssistantsList != null) {
                                setNeedAssistantListView(needAssistantsList);
                            }
                        }
                    }
                }
                // Runs on every server reply, including ones that were not "ok", so the dialog
                // closes either way.
                onlineActions.dismissDialog();
            }

            @Override
            public void onFailure(Call<GetNeedAssistantResult> call, Throwable t) {
                // Only transport failures reach this branch; a reply with a non-ok status shows no
                // toast.
                Toast.makeText(NeedAssistantActivity.this, "failed", Toast.LENGTH_LONG).show();
                onlineActions.dismissDialog();
            }
        });


        return needAssistantsReturn;
    }

    private void setNeedAssistantListView(List<NeedAssistant> needAssistantsList) {

        // The adapter gets the new list first, and is then attached to the list view;
        // notifyDataSetChanged redraws the rows.
        adapter.refresh(needAssistantsList);
        needassistantListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        // Clicks on other views are ignored. The item to mark as done is read from the button's
        // tag under TAG_NEEDASSISTANT, and its id is sent to the server.
        if (v.getId() == R.id.doneBtn) {
            NeedAssistant needAssistant = (NeedAssistant) v.getTag(R.id.TAG_NEEDASSISTANT);
            final OnlineActions onlineActions = (OnlineActions) Helper.getProvider(this);
            apiRequest = RestClient.getRetrofitInstance().create(ApiRequest.class);
            apiRequest.doneNeedAssistant(new SetDoneNeedAssistantPost(omegaPreferences.getOmegaCustId(), needAssistant.getId()), omegaPreferences.getXsession()).enqueue(new Callback<SetReceivedNeedAssistantResult>() {
                @Override
                public void onResponse(Call<SetReceivedNeedAssistantResult> call, Response<SetReceivedNeedAssistantResult> response) {
                    // Putting "ok" first means a null status compares as false instead of
                    // throwing. Only this case reloads, so a rejected or failed update leaves the
                    // old rows on screen.
                    if (response.body() != null && response.body().getMeta() != null && "ok".equalsIgnoreCase(response.body().getMeta().getStatus())) {
                        // Fetches the whole list again instead of removing the row locally, so the
                        // view matches the server after the change.
                        getNeedAssistant();
                    }
                    onlineActions.dismissDialog();
                }

                @Override
                public void onFailure(Call<SetReceivedNeedAssistantResult> call, Throwable t) {
                    onlineActions.dismissDialog();
                }
            });
        }
    }
}
