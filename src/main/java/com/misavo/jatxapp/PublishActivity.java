/*
 * A form for posting a listing, open only to a logged-in user whose phone number prefills the
 * telno field. The purpose spinner picks which string array fills the type spinner and records
 * that choice in type. The type spinner's listener reads the same array to set selectedType, then
 * shows or hides form sections to match it. submit_btn checks the phone number, posts the chosen
 * values and visible sections to StaticData.INSERT_URL and closes the screen on success. type and
 * the type spinner's adapter must stay in step, since the second listener indexes whichever array
 * type names.
 */
package com.misavo.jatxapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.misavo.jatxapp.Data.StaticData;
import com.misavo.jatxapp.Dto.UserDto;
import com.misavo.jatxapp.application.App;
import com.misavo.jatxapp.tool.CommonTools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tendcloud.tenddata.TCAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class PublishActivity extends AppCompatActivity {
    /**
     * Read once in onCreate and used only to prefill telno.
     */
    private UserDto userDto;
    private EditText telno;
    /**
     * Which array backs the type spinner: 0 for spingarr_type, 1 for spingarr_type1, 2 for
     * spingarr_type2.
     */
    private int type = 0;
    /**
     * Text of the chosen type item, sent as "type"; stays "" until the type spinner reports a
     * selection.
     */
    String selectedType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);

        App.getInstance().addActivity(this);
        // There is no null check: with no user in App, reading userDto.telno throws, so this
        // screen needs a login first.
        userDto = App.getInstance().getUserDto();
        telno = findViewById(R.id.telno);
        telno.setText(userDto.telno);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        // Uses main_actionbar_layout and hides its publish button below; the login button follows
        // the same rule as on the other screens, LoginActivity without a user and ManagerActivity
        // with one.
        actionBar.setCustomView(R.layout.main_actionbar_layout);
        actionBar.getCustomView().findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (App.getInstance().getUserDto() == null) {
                    intent = new Intent(PublishActivity.this, LoginActivity.class);
                } else {
                    intent = new Intent(PublishActivity.this, ManagerActivity.class);
                }
                startActivity(intent);
            }
        });
        actionBar.getCustomView().findViewById(R.id.publish).setVisibility(View.GONE);

        Spinner purpose = findViewById(R.id.purpose);
        purpose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Turns the position into text through spingarr_use, so that array must list the
                // same entries in the same order as the purpose spinner.
                String selectedPurpose = getResources().getStringArray(R.array.spingarr_use)[position];
                // "生意转让" selects spingarr_type1 and, unlike the two branches below, leaves section
                // visibility as the previous choice left it.
                if (selectedPurpose.equals("生意转让")) {
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String> (PublishActivity.this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.spingarr_type1));
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ((Spinner)findViewById(R.id.type)).setAdapter(arrayAdapter);
                    type = 1;
                } else if (selectedPurpose.equals("住宅") || selectedPurpose.equals("别墅")) {
                    // "住宅" and "别墅" share spingarr_type, while every other purpose falls to
                    // spingarr_type2. Both of these branches reset the price sections: t_money and
                    // zjfs shown, t_money1 and z_money hidden.
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String> (PublishActivity.this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.spingarr_type));
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ((Spinner)findViewById(R.id.type)).setAdapter(arrayAdapter);
                    type = 0;

                    findViewById(R.id.t_money).setVisibility(View.VISIBLE);
                    findViewById(R.id.t_money1).setVisibility(View.GONE);
                    findViewById(R.id.z_money).setVisibility(View.GONE);
                    findViewById(R.id.zjfs).setVisibility(View.VISIBLE);
                } else {
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String> (PublishActivity.this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.spingarr_type2));
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ((Spinner)findViewById(R.id.type)).setAdapter(arrayAdapter);
                    type = 2;

                    findViewById(R.id.t_money).setVisibility(View.VISIBLE);
                    findViewById(R.id.t_money1).setVisibility(View.GONE);
                    findViewById(R.id.z_money).setVisibility(View.GONE);
                    findViewById(R.id.zjfs).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // This listener decides which input sections the form shows for the chosen type.
        Spinner typeSpinner = findViewById(R.id.type);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the label from the array that type names, at the same position; if the
                // adapter held a different array, the label would not match the row picked or the
                // index could fall out of range.
                if (type == 0) {
                    selectedType = getResources().getStringArray(R.array.spingarr_type)[position];
                } else if (type == 1) {
                    selectedType = getResources().getStringArray(R.array.spingarr_type1)[position];
                } else {
                    selectedType = getResources().getStringArray(R.array.spingarr_type2)[position];
                }

                // Each branch below sets only the sections it names; the rest keep their state
                // from an earlier choice. For example, picking "求租" shows fkfs, and a later "出售"
                // leaves it shown, because that branch never touches fkfs. A label matching none
                // of the six branches changes nothing. "出售" itself shows t_money, solid and cqz.
                if(selectedType.equals("出售")) {
                    findViewById(R.id.t_money).setVisibility(View.VISIBLE);
                    findViewById(R.id.t_money1).setVisibility(View.GONE);
                    findViewById(R.id.z_money).setVisibility(View.GONE);
                    findViewById(R.id.qw_area).setVisibility(View.GONE);
                    findViewById(R.id.solid).setVisibility(View.VISIBLE);
                    findViewById(R.id.cqz).setVisibility(View.VISIBLE);
                    findViewById(R.id.qg).setVisibility(View.GONE);
                    findViewById(R.id.zlayout).setVisibility(View.GONE);
                    findViewById(R.id.zj).setVisibility(View.GONE);
                    findViewById(R.id.qdlayout).setVisibility(View.GONE);
                } else if(selectedType.equals("出租")) {
                    // "出租" swaps t_money for z_money and shows zlayout along with solid and cqz.
                    findViewById(R.id.t_money).setVisibility(View.GONE);
                    findViewById(R.id.t_money1).setVisibility(View.GONE);
                    findViewById(R.id.z_money).setVisibility(View.VISIBLE);
                    findViewById(R.id.qw_area).setVisibility(View.GONE);
                    findViewById(R.id.solid).setVisibility(View.VISIBLE);
                    findViewById(R.id.cqz).setVisibility(View.VISIBLE);
                    findViewById(R.id.qg).setVisibility(View.GONE);
                    findViewById(R.id.zlayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.zj).setVisibility(View.GONE);
                    findViewById(R.id.qdlayout).setVisibility(View.GONE);
                } else if(selectedType.equals("求购")) {
                    // "求购" shows qw_area and qg and hides solid, cqz, fkfs and the price fields it
                    // names; z_money is left as it was.
                    findViewById(R.id.t_money).setVisibility(View.GONE);
                    findViewById(R.id.qw_area).setVisibility(View.VISIBLE);
                    findViewById(R.id.solid).setVisibility(View.GONE);
                    findViewById(R.id.cqz).setVisibility(View.GONE);
                    findViewById(R.id.qg).setVisibility(View.VISIBLE);
                    findViewById(R.id.zlayout).setVisibility(View.GONE);
                    findViewById(R.id.t_money1).setVisibility(View.GONE);
                    findViewById(R.id.zj).setVisibility(View.GONE);
                    findViewById(R.id.fkfs).setVisibility(View.GONE);
                    findViewById(R.id.qdlayout).setVisibility(View.GONE);
                    findViewById(R.id.zj).setVisibility(View.GONE);
                } else if(selectedType.equals("求租")) {
                    // "求租" shows qw_area, zj, zlayout and fkfs, and hides solid, cqz, qg and the
                    // t_money, z_money and t_money1 fields.
                    findViewById(R.id.t_money).setVisibility(View.GONE);
                    findViewById(R.id.z_money).setVisibility(View.GONE);
                    findViewById(R.id.qw_area).setVisibility(View.VISIBLE);
                    findViewById(R.id.solid).setVisibility(View.GONE);
                    findViewById(R.id.cqz).setVisibility(View.GONE);
                    findViewById(R.id.qg).setVisibility(View.GONE);
                    findViewById(R.id.zj).setVisibility(View.VISIBLE);
                    findViewById(R.id.zlayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.fkfs).setVisibility(View.VISIBLE);
                    findViewById(R.id.qdlayout).setVisibility(View.GONE);
                    findViewById(R.id.t_money1).setVisibility(View.GONE);
                } else if(selectedType.equals("出兑")) {
                    // "出兑" is the only branch that shows t_money1, together with z_money and
                    // solid, and it hides zjfs, which the purpose listener may have shown.
                    findViewById(R.id.t_money).setVisibility(View.GONE);
                    findViewById(R.id.t_money1).setVisibility(View.VISIBLE);
                    findViewById(R.id.z_money).setVisibility(View.VISIBLE);
                    findViewById(R.id.zjfs).setVisibility(View.GONE);
                    findViewById(R.id.qdlayout).setVisibility(View.GONE);
                    findViewById(R.id.qw_area).setVisibility(View.GONE);
                    findViewById(R.id.solid).setVisibility(View.VISIBLE);
                    findViewById(R.id.zj).setVisibility(View.GONE);
                } else if(selectedType.equals("求兑")) {
                    // "求兑" is the only branch that shows qdlayout, along with zj and qw_area;
                    // every price field it names is hidden.
                    findViewById(R.id.t_money).setVisibility(View.GONE);
                    findViewById(R.id.qdlayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.zj).setVisibility(View.VISIBLE);
                    findViewById(R.id.qw_area).setVisibility(View.VISIBLE);
                    findViewById(R.id.solid).setVisibility(View.GONE);
                    findViewById(R.id.qg).setVisibility(View.GONE);
                    findViewById(R.id.cqz).setVisibility(View.GONE);
                    findViewById(R.id.t_money1).setVisibility(View.GONE);
                    findViewById(R.id.z_money).setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen to TCAgent analytics, paired with TCAgent.onPause below.
        TCAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Refreshes the username shown in the action bar on every resume while a user is stored in
        // App.
        if (App.getInstance().getUserDto() != null) {
            TextView tv = getSupportActionBar().getCustomView().findViewById(R.id.login_name);
            tv.setText(App.getInstance().getUserDto().username);
        }
    }

    public void publish_click (View v) {
    }

    /**
     * Sends the form to StaticData.INSERT_URL as named fields: purpose, type, telno and the text of
     * every section that is visible. The screen closes once the server has stored it.
     */
    public void submit_btn (View v) {
        // The trimmed number must pass CommonTools.isTelNo; otherwise a toast asks for a valid
        // number and nothing is sent.
        String tel = telno.getText().toString().trim();
        if (!CommonTools.isTelNo(tel)) {
            Toast.makeText(PublishActivity.this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        // Sends the purpose as the text of the selected spinner item, not its position.
        params.put("purpose", ((Spinner)findViewById(R.id.purpose)).getSelectedItem().toString());
        // selectedType may still be "" if the type spinner never reported a selection.
        params.put("type", selectedType);
        params.put("telno", tel);
        // Fields considered for submission; each id is looked up as an EditText and included only
        // when its own visibility is VISIBLE, so hidden sections send nothing.
        int[] sections = {R.id.t_money, R.id.t_money1, R.id.z_money, R.id.zjfs, R.id.qw_area, R.id.solid,
                R.id.cqz, R.id.qg, R.id.zlayout, R.id.zj, R.id.qdlayout, R.id.fkfs};
        for (int id : sections) {
            EditText section = findViewById(id);
            if (section.getVisibility() == View.VISIBLE) {
                // The key is the id's resource entry name, so the text in R.id.z_money is sent
                // under "z_money".
                params.put(getResources().getResourceEntryName(id), section.getText().toString());
            }
        }
        // Only the success callback is overridden, so a failed post leaves the form open with its
        // input intact.
        new AsyncHttpClient().post(StaticData.INSERT_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                PublishActivity.this.finish();
            }
        });
    }
}
