/*
 * Lets the user pick a district, a blood group and a city from three spinners and asks a server
 * for matching donors. Selecting a district in spinner1 rebuilds spinner3's city list. The Find
 * button then reads all three selections, turns a "<District> Main" city into the bare district
 * name and POSTs them with Volley. The reply body is first saved under arrKey in the MyPrefs
 * preferences, and parseResponse reads it back from there, fills the donor list held by
 * donorSinglton and shows it in the RecyclerView through donorAdapter. The result views stay
 * hidden until the first reply arrives.
 */
package com.midalio.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.midalio.R;
import com.midalio.adapter.donorAdapter;
import com.midalio.models.donorPostModel;
import com.midalio.singleton.donorSinglton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the item-selected listener for all three spinners, so onItemSelected also sees
 * blood group and city choices. Those strings match none of its district names, so such selections
 * leave spinner3 untouched.
 */
public class bloodDonorActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private Spinner spinner1, spinner2,spinner3;
    /**
     * Holds the response text read from preferences; parseResponse reloads it from arrKey before
     * parsing, so the value kept between calls is never the one parsed.
     */
    public String donorResponse;
    String TAG,District,BloodGrop,city;
    Button find;
    RecyclerView communityHorizontal,communityVertical;
    ArrayList<donorPostModel> donorList;
    donorAdapter donorListAdapter;
    TextView noResult,head;
    SharedPreferences sharedpreferences;
    /**
     * Preference key for the raw body of the latest donor search. It is removed on each click and
     * written again when a reply arrives.
     */
    public static final String arrKey = "arrKey";
    /**
     * Name of the preferences file; notifActivity opens the same "MyPrefs" file to read its font
     * size.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    int Lang;
    TableLayout t1,table_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_donor);
        // The list comes from the singleton rather than being created here, so every search clears
        // and refills the instance that donorSinglton holds.
        donorList = donorSinglton.getInstance().getmLatestPostsArrayList();
        communityHorizontal = (RecyclerView) findViewById(R.id.communityHorizontal);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Find Blood Donor");
        // spinner3 is looked up before any listener is attached, because onItemSelected replaces
        // its adapter and needs the field already set.
        spinner3 = (Spinner) findViewById(R.id.spinner3);
        head=(TextView)findViewById(R.id.head);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        noResult=(TextView)findViewById(R.id.noResult) ;
        table_layout=(TableLayout)findViewById(R.id.table_layout);
        // Nothing below the form is shown until a search answers; onResponse and parseResponse
        // turn these views back on.
        noResult.setVisibility(View.GONE);
        communityHorizontal.setVisibility(View.GONE);
        head.setVisibility(View.GONE);
        table_layout.setVisibility(View.GONE);
        // addBloodGroup and addListenerOnButton both assign spinner2, and addListenerOnButton and
        // addListenerOnSpinnerItemSelection both assign spinner1, so all three spinner fields are
        // set before Find can be clicked.
        addBloodGroup();

        addListenerOnButton();
        addListenerOnSpinnerItemSelection();
    }

    /**
     * spinner1 gets no adapter in this code, so its district entries are whatever the layout
     * supplies.
     */
    public void addListenerOnSpinnerItemSelection() {
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner1.setOnItemSelectedListener(this);
    }
    /**
     * Fills spinner2 with a "Blood Group" placeholder followed by the eight groups. The chosen
     * text is sent unchanged as the q parameter, e.g. "AB-".
     */
    public void addBloodGroup() {
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        List<String> drop2 = new ArrayList<String>();
        drop2.add("Blood Group");
        drop2.add("A+");
        drop2.add("A-");
        drop2.add("AB+");
        drop2.add("AB-");
        drop2.add("B+");
        drop2.add("B-");
        drop2.add("O+");
        drop2.add("O-");
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, drop2);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(dataAdapter2);
        spinner2.setOnItemSelectedListener(this);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Branches on the selected text alone, not on which spinner fired, so the district names
        // below must stay distinct from every blood group and city entry.
        String item = parent.getItemAtPosition(position).toString();
        // Each district branch installs a fresh adapter on spinner3, which resets the city choice
        // to its first entry. Most lists start with the "City" placeholder, but the Kinnaur and
        // Una lists start with a real place, so that place is preselected.
        if (item.equals("Bilaspur")) {
            List<String> drop1 = new ArrayList<String>();
            drop1.add("City");
            drop1.add("Geharwin");
            drop1.add("Ghumarwin");
            drop1.add("Kotkehloor");
            drop1.add("Bilaspur Main");

            ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, drop1);
            dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner3.setAdapter(dataAdapter3);
            spinner3.setOnItemSelectedListener(this);

        }
        else if (item.equals("Shimla")) {
            List<String> drop1 = new ArrayList<String>();
            drop1.add("City");
            drop1.add("KumarSain");
            drop1.add("Theog");
            drop1.add("Kasumpati");
            drop1.add("Chopal");
            drop1.add("Rampur");
            drop1.add("Jubbal-kothkhai");
            drop1.add("rohru");
            drop1.add("Shimla Main");

            ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, drop1);
            dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner3.setAdapter(dataAdapter3);
            spinner3.setOnItemSelectedListener(this);

        }
        else if (item.equals("Chamba")) {
            List<String> drop1 = new ArrayList<String>();
            drop1.add("City");
            drop1.add("Bhattiyat");
            drop1.add("Bharmour");
            drop1.add("Banikhet");
            drop1.add("Rajnager");
            drop1.add("Chamba Main");



            ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, drop1);
            dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner3.setAdapter(dataAdapter3);
            spinner3.setOnItemSelectedListener(this);

        }
        else if (item.equals("Hamirpur")) {
            List<String> drop1 = new ArrayList<String>();
            drop1.add("City");
            drop1.add("Nandaun");
            drop1.add("Mewa");
            drop1.add("Nadaunta");
            drop1.add("Bamsan");
            drop1.add("Hamirpur Main");

            ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, drop1);
            dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner3.setAdapter(dataAdapter3);
            spinner3.setOnItemSelectedListener(this);

        }
        else if (item.equals("Kangra")) {
            List<String> drop1 = new ArrayList<String>();
            drop1.add("City");
            drop1.add("Thural");
            drop1.add("Jaswan");
            drop1.add("Guler");
            drop1.add("Jawalamukhi");
            drop1.add("Pragpur");
            drop1.add("Nagrota");
            drop1.add("Shahpur");
            drop1.add("Dharamshala");
            drop1.add("Rajgir");
            drop1.add("Baijnath");
            drop1.add("Sulah");
            drop1.add("Palampur");
            drop1.add("Kangra Main");

            ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, drop1);
            dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner3.setAdapter(dataAdapter3);
            spinner3.setOnItemSelectedListener(this);

        }
        else if (item.equals("Kinnaur")) {
            List<String> drop1 = new ArrayList<String>();
            // Kinnaur offers only its Main entry, in lower case. The Find handler maps it to
            // "kinnaur", keeping that case.
            drop1.add("kinnaur Main");
            ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, drop1);
            dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner3.setAdapter(dataAdapter3);
            spinner3.setOnItemSelectedListener(this);

        }
        else if (item.equals("Kullu")) {
            List<String> drop1 = new ArrayList<String>();
            drop1.add("City");
            drop1.add("Ani");
            drop1.add("Banjar");
            drop1.add("Kullu Main");
            ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, drop1);
            dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner3.setAdapter(dataAdapter3);
            spinner3.setOnItemSelectedListener(this);

        }
        else if (item.equals("Lauhal-spiti")) {
            List<String> drop1 = new ArrayList<String>();
            drop1.add("City");
            // The selection must read exactly "Lauhal-spiti" to reach this branch. Its Main entry
            // is spelled "Lahaul-spiti Main", and that is the form the Find handler matches.
            drop1.add("Lahaul-spiti Main");
            ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, drop1);
            dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner3.setAdapter(dataAdapter3);
            spinner3.setOnItemSelectedListener(this);

        }
        else if (item.equals("Mandi")) {
            List<String> drop1 = new ArrayList<String>();
            drop1.add("City");
            drop1.add("Dharampur");
            drop1.add("Gopalpur");
            drop1.add("Darang");
            drop1.add("Jogindernagar");
            drop1.add("Balh");
            drop1.add("Chachiot");
            drop1.add("Karsog");
            drop1.add("Sundernagar");
            drop1.add("Nachan");
            drop1.add("Mandi Main");
            ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, drop1);
            dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner3.setAdapter(dataAdapter3);
            spinner3.setOnItemSelectedListener(this);

        }
        else if (item.equals("Sirmour")) {
            // Sirmour has no Main entry, so the Find handler rewrites none of its cities.
            List<String> drop1 = new ArrayList<String>();
            drop1.add("City");
            drop1.add("Nahan");
            drop1.add("Pachhad");
            drop1.add("poanta-doon");
            drop1.add("Shillai");
            ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, drop1);
            dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner3.setAdapter(dataAdapter3);
            spinner3.setOnItemSelectedListener(this);

        }
        else if (item.equals("Solan")) {
            List<String> drop1 = new ArrayList<String>();
            drop1.add("City");
            drop1.add("Solan Main");
            ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, drop1);
            dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner3.setAdapter(dataAdapter3);
            spinner3.setOnItemSelectedListener(this);

        }
        else if (item.equals("Una")) {
            List<String> drop1 = new ArrayList<String>();
            drop1.add("gagret");
            drop1.add("Kultlehar");
            drop1.add("Chintpurni");
            drop1.add("Santokhgarh");
            drop1.add("Una Main");
            ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, drop1);
            dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner3.setAdapter(dataAdapter3);
            spinner3.setOnItemSelectedListener(this);

        }
        else if (item.equals("District")) {
            // Choosing the "District" placeholder resets spinner3 to the lone "City" entry.
            List<String> drop1 = new ArrayList<String>();
            drop1.add("City");
            ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, drop1);
            dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner3.setAdapter(dataAdapter3);
            spinner3.setOnItemSelectedListener(this);

        }

    }

    /**
     * Nothing is reset when a spinner loses its selection; spinner3 keeps its current list.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Each click sends its own request, and whichever reply arrives last decides what the list
     * shows.
     */
    public void addListenerOnButton() {
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        find = (Button) findViewById(R.id.find);
        find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // String.valueOf turns a missing selection into the text "null", e.g. when
                // spinner3 has no selected item, and that text is sent as c. Placeholders such as
                // "City" or "Blood Group" are also sent unchanged.
                city=String.valueOf(spinner3.getSelectedItem());
                BloodGrop=String.valueOf(spinner2.getSelectedItem());
                District=String.valueOf(spinner1.getSelectedItem());
                // The "<District> Main" entries stand for the district town itself and go out as
                // the bare name, e.g. "Kangra Main" becomes "Kangra". Every other city text is
                // sent exactly as listed.
                if (city.equals("Bilaspur Main")) {
                    city="Bilaspur";
                }
                if (city .equals("Shimla Main")) {
                    city="Shimla";
                }
                if (city.equals("Chamba Main")) {
                    city="Chamba";
                }
                if (city.equals("Hamirpur Main")) {
                    city="Hamirpur";
                }
                if (city.equals("Kangra Main")) {
                    city="Kangra";
                }
                if (city.equals("kinnaur Main")) {
                    city="kinnaur";
                }
                if (city.equals("Kullu Main")) {
                    city="Kullu";
                }
                if (city.equals("Lahaul-spiti Main")) {
                    city="Lahaul-spiti";
                }
                if (city.equals("Solan Main")) {
                    city="Solan";
                }
                if (city.equals("Mandi Main")) {
                    city="Mandi";
                }
                if (city.equals("Una Main")) {
                    city="Una";
                }
                // The previous response under arrKey is cleared before the new request, so an old
                // result cannot be parsed if this request fails.
                donorResponse = sharedpreferences.getString(arrKey, null);
                // commit writes synchronously, so the key is already gone when the request is
                // queued.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.remove(arrKey);
                editor.commit();
                // POSTs the form fields from getParams. The reply body arrives as a String through
                // the untyped listener, and Volley delivers it on the main thread.
                StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://news-portal.example/blood_donor_register.php", new Response.Listener()                                {
                    @Override
                    public void onResponse(Object response) {
                        // parseResponse only appends, so clearing first keeps donors from an
                        // earlier search out of this result.
                        donorList.clear();
                        // Both result views are hidden here, and parseResponse shows one of them
                        // again; head and table_layout keep their previous state.
                        noResult.setVisibility(View.GONE);
                        communityHorizontal.setVisibility(View.GONE);
                        Log.d(TAG, "onResponse: "+response);
                        donorResponse = sharedpreferences.getString(arrKey, null);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        // The raw response is stored first and parseResponse reads it
                        // back from preferences. This put must come before the parse.
                        editor.putString(arrKey, response.toString());
                        // The in-memory preference value is updated by this commit before
                        // parseResponse reads the key back.
                        editor.commit();
                        try {
                            parseResponse(response);
                        } catch (JSONException e) {
                            // A body that is not a JSON array is logged and shown like a failed
                            // request, and the list stays cleared.
                            e.printStackTrace();
                            Toast.makeText(bloodDonorActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        // On a network or HTTP error the previous results stay on screen, but the
                        // click handler has already removed the saved body under arrKey.
                        Toast.makeText(bloodDonorActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("q", BloodGrop.toString());
                        params.put("d", District.toString());
                        params.put("c", city.toString());
                        // The action field is fixed; only q, d and c vary with the selections,
                        // e.g. q=O+, d=Mandi, c=Karsog.
                        params.put("action", "query");
                        return params;
                    }
                };
                // Queuing returns at once; the listeners above run later.
                AppController.getInstance().addToRequestQueue(jsonObjReq);

            }
        });

    }
    /**
     * Builds the donor list from the JSON array saved under arrKey. The argument is ignored. An
     * empty array shows the no-result text together with the table header.
     */
    private void parseResponse(Object success) throws JSONException{
        // new JSONArray throws JSONException for a body that is not an array, e.g. a JSON object
        // or an HTML error page. That exception leaves this method before any view changes.
        donorResponse = sharedpreferences.getString(arrKey, null);
        JSONArray response = new JSONArray(donorResponse);
        // Failures inside this block, such as an entry lacking "mobile", are only logged. The loop
        // stops there, and donors added before the bad entry stay shown.
        try {
            if (response.length() > 0){
                communityHorizontal.setVisibility(View.VISIBLE);
                head.setVisibility(View.VISIBLE);
                table_layout.setVisibility(View.VISIBLE);
                // The adapter is rebuilt on each pass, so n donors create n adapters and only the
                // last one, holding the whole list, stays attached; e.g. 3 entries create 3
                // adapters.
                for (int i = 0; i < response.length(); i++) {

                    JSONObject obj = response.getJSONObject(i);

                    donorPostModel postModel = new donorPostModel();

                    // Each entry must carry bloodGroup, district, city and mobile. getString also
                    // accepts a number and returns its text, so a numeric mobile value still
                    // works.
                    postModel.setBloodgrop(obj.getString("bloodGroup"));
                    postModel.setDistrict(obj.getString("district"));
                    postModel.setCity(obj.getString("city"));
                    postModel.setMobile(obj.getString("mobile"));

                    //adding the post object to arraylist
                    donorList.add(postModel);

                    //rebuilding the adapter with the updated list
                    setDonorAdapter();
                }
            }
            else {
                donorList.clear();
                noResult.setVisibility(View.VISIBLE);
                head.setVisibility(View.VISIBLE);
                table_layout.setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {
            Log.d(TAG, "onError: " + e);
        }
    }
    /**
     * Builds a new donorAdapter over the shared list and attaches it with a vertical
     * LinearLayoutManager. Because it is called after each added donor, it also replaces the
     * layout manager and animator each time.
     */
    private void setDonorAdapter() {
        communityHorizontal.setNestedScrollingEnabled(false);
        donorListAdapter = new donorAdapter(this, donorList);
        LinearLayoutManager linearLayoutManager
                = new LinearLayoutManager(bloodDonorActivity.this, LinearLayoutManager.VERTICAL, false);

        communityHorizontal.setLayoutManager(linearLayoutManager);
        communityHorizontal.setItemAnimator(new DefaultItemAnimator());
        communityHorizontal.setAdapter(donorListAdapter);
    }
    /**
     * The home button enabled in onCreate acts as Back; every other menu item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
