/*
 * Lets the user pick a city and hands it back to the activity that started it for a result.
 * initView builds the screen: an expandable list grouped by key, a letter side bar, and a header
 * grid of hot cities. loadCityData then parses the city JSON cached in AccountManager and fills
 * both adapters. Tapping a hot city or a list child puts that name under the extra "city" with
 * RESULT_OK and finishes. If parsing fails, a download is started that saves fresh JSON for the
 * next load, and a toast is shown.
 */
package com.melvabex.login.account.activity;

import android.text.TextUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixtatec.assistant.TaskRouter;
import com.ixtatec.assistant.CityListAdapter;
import com.ixtatec.assistant.HotCityAdapter;
import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.FileDownloadListener;
import com.melvabex.common.server.ApiRepository;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.weigdt.DisScrollGridView;
import com.melvabex.login.R;
import com.melvabex.login.account.model.City;
import com.melvabex.login.account.model.CityData;
import com.melvabex.login.account.weidgt.SideBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 */

public class SelCitysActivity extends BaseActivity implements AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener, SideBar.OnTouchingLetterChangedListener {

    private DisScrollGridView hotCityGrid;
    private ExpandableListView cityListView;
    private SideBar sideBar;
    private HotCityAdapter hotCityAdapter;
    private View hotCityHeader;
    private CityListAdapter cityAdapter;
    private List<String> cityKeys;

    /**
     * Reads the whole file as text in the given charset, adding "\n" before each line, so lines
     * "a" and "b" give "\na\nb" and an empty file gives "". Returns null if opening or reading
     * throws an IOException.
     */
    public static String readFileText(String fileName, String charset) {
        File file = new File(fileName);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(file), charset), 8192)) {
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append("\n").append(line);
            }
            reader.close();
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any exception in the block, including a null or malformed cached string (Gson returns null
     * for null input, so getCity then throws), leads to the download-and-toast path instead of a
     * filled screen.
     */
    private void loadCityData() throws IOException {
        String jsonString = AccountManager.getInstance().getCityData();
        try {
            CityData cityData = new Gson().fromJson(jsonString, CityData.class);
            List<City> citys = cityData.getCity();
            List<String> hots = cityData.getHot();
            // Keys are collected in the same order as the city groups, so a key's index in
            // cityKeys is its group position in the list.
            cityKeys = new ArrayList<>();
            for (City city : citys) {
                cityKeys.add(city.getKey());
            }
            sideBar.setFisrtLeterList(cityKeys);
            sideBar.setOnTouchingLetterChangedListener(this);
            hotCityAdapter = new HotCityAdapter(this, hots);
            hotCityGrid.setAdapter(hotCityAdapter);
            cityAdapter = new CityListAdapter(this, citys);
            cityListView.setAdapter(cityAdapter);
            // Every group is expanded so all cities are visible at once.
            for (int i = 0; i < cityKeys.size(); i++) {
                cityListView.expandGroup(i);
            }
        } catch (Exception e) {
            // The download only updates the stored JSON; this screen is not refilled, so the new
            // data appears the next time loadCityData runs.
            fetchCityData();
            CustomToast.showMessage("位置信息错误,请稍后再试");
        }
    }

    /**
     * The caller gets the chosen city in onActivityResult under this requestCode.
     */
    public static void start(AppCompatActivity activity, int requestCode) {
        Intent intent = new Intent(activity, SelCitysActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Downloads the city file into the external cache directory under the name "ggcitys". On
     * completion it reads the file as UTF-8 and stores the text through AccountManager. Progress
     * and failure callbacks do nothing.
     */
    private void fetchCityData() throws IOException {
        // The city list comes from the server the base-URL setting names, when it is set.
        String server = System.getProperty(ApiRepository.BASE_URL_PROPERTY);
        String target = TextUtils.isEmpty(server) ? "https://forum.example:444/static/data/cities" : server + "/static/data/cities";
        String dir = getExternalCacheDir().getPath();
        String ggCities = "ggcitys";
        TaskRouter.route(target, dir, ggCities, new FileDownloadListener() {
            @Override
            public void onProgress(String target, int code) {

            }
            @Override
            public void onFailure(String target, Exception e) {

            }
            @Override
            public void onComplete(String target, String file) {
                String fileText = readFileText(file, "utf-8");
                if (fileText != null) {
                    AccountManager.getInstance().saveCityData(fileText);
                }
            }
        });
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("选择城市");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cityListView = (ExpandableListView) findViewById(R.id.elv_city);
        cityListView.setGroupIndicator(null);
        sideBar = findViewById(R.id.sidrbar);
        TextView dialog = findViewById(R.id.dialog);
        // The side bar shows the touched letter in this TextView.
        sideBar.setTextView(dialog);
        cityListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so the expanded groups cannot be
                // collapsed.
                return true;
            }
        });
        cityListView.setOnChildClickListener(this);
        hotCityHeader = View.inflate(this, R.layout.account_header_hot_city, null);
        hotCityGrid = hotCityHeader.findViewById(R.id.gv_hot_city);
        hotCityGrid.setOnItemClickListener(this);
        // The hot-city grid becomes the first row of the list and scrolls with it.
        cityListView.addHeaderView(hotCityHeader);
    }

    @Override
    public void onLetterChanged(String s) {
        // The letter's index in cityKeys equals its group position, so the list jumps to that
        // group.
        int index = cityKeys.indexOf(s);
        cityListView.setSelectedGroup(index);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The adapter turns the group and child position into the city name that is returned.
        String selectCity = cityAdapter.getCityName(groupPosition, childPosition);
        setResult(RESULT_OK,new Intent().putExtra("city",selectCity));
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_info_activity_select_city);
        // initView must run first because it assigns the views and side bar that loadCityData
        // uses.
        initView();
        try {
            loadCityData();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position indexes the hot-city list the adapter was built from.
        String selectCity = hotCityAdapter.getCity(position);
        setResult(RESULT_OK,new Intent().putExtra("city",selectCity));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
