/*
 * Account screen for a logged-in user: onCreate builds a custom action bar that greets the user by
 * name, and manager_click, bound from the layout, sends each button to its screen. The exit button
 * asks for confirmation in a dialog. Only the dialog's own exit button clears the user held by App
 * and returns to MainActivity; cancel just closes the dialog. TCAgent gets paired resume and pause
 * calls.
 */
package com.misavo.jatxapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.misavo.jatxapp.application.App;
import com.tendcloud.tenddata.TCAgent;

public class ManagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager);
        App.getInstance().addActivity(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.main_actionbar_layout);

        // The shared action bar layout has two right-side slots; this screen hides right_1 and
        // shows right_2.
        actionBar.getCustomView().findViewById(R.id.right_1).setVisibility(View.GONE);
        actionBar.getCustomView().findViewById(R.id.right_2).setVisibility(View.VISIBLE);

        TextView login_name = actionBar.getCustomView().findViewById(R.id.username);
        // username is read without a null check, so a user must be set before this screen opens;
        // MoreServiceActivity starts it only in that case.
        login_name.setText("您好，" + App.getInstance().getUserDto().username);
    }

    /**
     * Every view bound to this handler opens MainActivity; the clicked view is not checked.
     */
    public void bottom_bar_click(View view) {
        Intent ipt = new Intent(this, MainActivity.class);
        startActivity(ipt);
    }

    public void manager_click(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.publish :
                startActivity(new Intent(this, PublishActivity.class));
                break;
            case R.id.edit :
                startActivity(new Intent(this, EditInfoActivity.class));
                break;
            case R.id.exit :
                final AlertDialog myDialog = new AlertDialog.Builder(this).create();

                // show() runs before the layout is set because an AlertDialog installs its own
                // content when first shown, which would replace a tooltip layout set earlier.
                myDialog.show();
                myDialog.getWindow().setContentView(R.layout.tooltip);

                myDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });

                // This lookup searches the dialog window, so R.id.exit finds the tooltip's button,
                // not the screen button of the same id that opened the dialog.
                myDialog.getWindow().findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the user here is the logout; MainActivity is then started on
                        // top, and this screen, which needs a user, closes with its dialog.
                        App.getInstance().setUserDto(null);
                        Intent intent = new Intent(ManagerActivity.this, MainActivity.class);
                        startActivity(intent);
                        myDialog.dismiss();
                        finish();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }
}
