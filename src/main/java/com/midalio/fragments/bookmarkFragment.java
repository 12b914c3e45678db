/*
 * Shows saved entries from the local database as a scrolling list. onCreateView inflates the
 * layout and looks up the RecyclerView and the empty-result text, which onResume and setAdapter
 * then use, so they must be set before the first resume. On resume, an empty in-memory list is
 * filled by reading every Contact through DatabaseHandler and copying each into a LatestPostModel.
 * The empty-result text is then shown or hidden, and a LatestPostsAdapter is bound to the
 * RecyclerView.
 */
package com.midalio.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midalio.R;
import com.midalio.database.Contact;
import com.midalio.database.DatabaseHandler;
import com.midalio.database.LatestPostModel;
import com.midalio.database.LatestPostsAdapter;

import java.util.ArrayList;
import java.util.List;

public class bookmarkFragment extends Fragment {

    RecyclerView recyclerViewRV;
    /**
     * Kept for the fragment instance's lifetime and only appended to here, so once filled it is
     * reused on later resumes instead of rereading the database.
     */
    ArrayList<LatestPostModel> LatestDataList = new ArrayList<>();
    LatestPostsAdapter mLatestPostsAdapter;
    String TAG;
    TextView Noresult;
    /**
     * Reset to false before each read and set true for any row copied, so it decides whether the
     * empty-result text shows.
     */
    boolean data;


    public bookmarkFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bookmark, container, false);
        setUpDetailViews(view);
        return view;
    }

    private void setUpDetailViews(View view) {
        recyclerViewRV = (RecyclerView) view.findViewById(R.id.recyclerViewRV);
        Noresult = (TextView) view.findViewById(R.id.emptyElement);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A second resume with, say, three loaded items only rebinds them; if the database had no
        // rows, the list stays empty and every resume reads again.
        if (LatestDataList.size() > 0) {
            setAdapter();
        } else {
            data = false;
            DatabaseHandler db = new DatabaseHandler(getContext());

            Log.d("Reading: ", "Reading all contacts..");
            List<Contact> contacts = db.getAllContacts();

            for (Contact cn : contacts) {

                Log.d(TAG, "onResume: hdsfjhdjhdjfh" + contacts);
                // Each Contact getter feeds the model setter it is paired with here, so changing
                // which field shows where means editing these pairings.
                LatestPostModel latestPostModel = new LatestPostModel();
                latestPostModel.setAuthor(cn.getPhoneNumber());
                latestPostModel.setTitle(cn.getNimg());
                latestPostModel.setURL(cn.getSurl());
                latestPostModel.setId(cn.getDateN());
                latestPostModel.setDescription(cn.getAuthID());
                latestPostModel.setShareUrl(cn.getDesc());
                latestPostModel.setDate(cn.getUrlc());
                latestPostModel.setThumbnail(cn.getnid());
                String log = "Id: " + cn.getID() + " ,Name: " + cn.getNimg() + " ," + "NewsTime: " +
                        cn.getPhoneNumber();
                data=true;

                LatestDataList.add(latestPostModel);

                Log.d("Name: ", log);
            }
            // With zero contacts the text becomes visible, yet setAdapter still runs and binds the
            // empty list.
            if(!data){
                Noresult.setVisibility(View.VISIBLE);
            }else{
                Noresult.setVisibility( View.GONE);
            }
            setAdapter();
        }

    }


    /**
     * Builds a new adapter and layout manager on each call, both over the same LatestDataList
     * instance.
     */
    private void setAdapter() {
        mLatestPostsAdapter = new LatestPostsAdapter(getActivity(), LatestDataList);
        LinearLayoutManager mLayoutManagerRV = new LinearLayoutManager(getActivity());
        recyclerViewRV.setLayoutManager(mLayoutManagerRV);
        recyclerViewRV.setItemAnimator(new DefaultItemAnimator());
        recyclerViewRV.setAdapter(mLatestPostsAdapter);
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
