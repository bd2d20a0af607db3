/*
 * Shows a company's group tree fetched from the server and lets the user pick one member, whose
 * user_imid is returned through the static MemberStr. onCreate loads the root group on a worker
 * thread and shows its name. Touching the header (TopClick) loads the root's members and child
 * groups, and GetView builds those rows. Each child-group row loads its own subtree when opened,
 * by calling GetView again. Network calls run off the main thread and post to Handlers, which
 * build views on the main thread. The selection list, the mView pointer and the JsonObj field are
 * shared by all these callbacks, and SaveClick turns the selection into MemberStr just before
 * finishing.
 */
package com.sytanex.oa.core;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanex.oa.activity.R;
import com.sytanex.oa.util.CommonUtil;
import com.sytanex.oa.util.ExitApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity screen that picks one member from the group tree and returns RESULT_OK to its caller
 * whether the user saves or backs out.
 */
@SuppressLint("ShowToast")
public class ApplicateAssistanceActivity2 extends BaseActivity {
    protected Intent intent = null;
    protected RelativeLayout topLayout = null;
    protected ImageView topFlage = null;
    protected TextView topName = null;
    protected TextView topTotal = null;
    /**
     * Select button of the most recently built member row; GetView overwrites it on every row, so
     * it ends up as the last row's button. Handlers reset its background to the unselected image.
     */
    private View mView;
    protected LinearLayout company_list = null;
    protected LayoutInflater inflater = null;
    /**
     * user_imid values of the chosen members. It is cleared whenever the header is released and
     * each time GetView builds a member row, so rebuilding a group drops the current selection.
     */
    protected List<String> list = new ArrayList<String>();
    /**
     * Result of the most recent child-group load. All child-group rows share it, and each one sets
     * it to null before loading.
     */
    protected JSONObject JsonObj = null;
    /**
     * Static, so the joined selection outlives this activity instance. ToString appends to it, so
     * onCreate empties it first.
     */
    public static String MemberStr = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applicate_assistance);
        ExitApplication.add(this);
        // Clears any value left by an earlier instance, because ToString appends rather than
        // overwrites.
        MemberStr = "";
        intent = getIntent();

        LeftBtn = (ImageView) findViewById(R.id.back_button);
        LeftBtn.setOnClickListener(new BackClick());

        RightBtn = (ImageView) findViewById(R.id.commit_button);
        RightBtn.setOnClickListener(new SaveClick());

        TitleView = (TextView) findViewById(R.id.statue_title);
        // The launching intent must carry extras. "title" is read here and "statue" is read on
        // every load, so a missing extras bundle throws at this line.
        TitleView.setText(intent.getExtras().getString("title"));

        topLayout = (RelativeLayout) findViewById(R.id.applicate_top_Layout);
        topLayout.setOnTouchListener(new TopClick());
        topFlage = (ImageView) findViewById(R.id.applicate_top_flag);
        topName = (TextView) findViewById(R.id.applicate_top_name);
        topTotal = (TextView) findViewById(R.id.applicate_top_total);

        inflater = LayoutInflater.from(this);
        company_list = (LinearLayout) findViewById(R.id.company_members);

        // The dialog is shown before the connectivity check, so the offline branch below has to
        // dismiss it itself.
        progressDialog = ProgressDialog.show(GetContext(), getString(R.string.str_dialog_title), getString(R.string.str_dialog_body), true);
        progressDialog.setCanceledOnTouchOutside(false);
        if (isNetworkConnected()) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Group id "0" asks for the root group. The result goes into the inherited
                    // jsonObj, which uiHandler case 0 and TopClick read later.
                    jsonObj = InitJson("0", intent.getExtras().getString("statue"));
                    if (jsonObj != null) {
                        // Message 0 shows the root's name and message 1 reports the failure; both
                        // close the dialog.
                        uiHandler.sendEmptyMessage(0);
                    } else {
                        uiHandler.sendEmptyMessage(1);
                    }
                }
            });
            thread.start();
        } else {
            progressDialog.dismiss();
            Toast.makeText(GetContext(), getString(R.string.no_net), 2400).show();
        }
    }

    /**
     * Message codes: 0 means the root loaded, so its name is shown. 1 means the root failed to
     * load. 2 means the top group is being expanded and its members, fetched by the worker and
     * carried in msg.obj, are built. 3 means the top group has no users and no child groups, so
     * there is nothing to build.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        topName.setText(jsonObj.getString("group_name"));
                        if (mView != null) {
                            mView.setBackgroundResource(R.drawable.select_default);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Delete();
                    break;
                case 1:
                    Delete();
                    Toast.makeText(GetContext(), getString(R.string.no_departmentStaff), 2400).show();
                    break;
                case 2:
                    company_list.removeAllViews();
                    // msg.obj is whatever InitJson returned. When it is null, GetView shows a
                    // failure toast and returns an empty layout, so the list is cleared but
                    // nothing is added.
                    company_list.addView(GetView((JSONObject) msg.obj));
                    if (mView != null) {
                        mView.setBackgroundResource(R.drawable.select_default);
                    }
                    Delete();
                    break;
                case 3:
                    Delete();
                    if (mView != null) {
                        mView.setBackgroundResource(R.drawable.select_default);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressWarnings({"deprecation", "unused", "static-access"})
    private View GetView(JSONObject jsonObject) {
        // Builds one container with a row for each member of the group, followed by one expandable
        // row for each child group. Both return points hand back the same MainLayout, so a group
        // with no users and no children yields an empty layout.
        LinearLayout MainLayout = (LinearLayout) inflater.inflate(R.layout.linearlayout, null);
        try {
            if (jsonObject != null) {
                // The server sends an empty string in place of the array when the group has no
                // users. In that case the member section is skipped.
                if (!jsonObject.getString("group_userInfo").equals("")) {
                    final JSONArray jsonArray = jsonObject.getJSONArray("group_userInfo");
                    // The listeners capture these per-row arrays by index. A row's member_flag
                    // being GONE is how that row records that it was toggled on.
                    final TextView[] text = new TextView[jsonArray.length()];
                    final String[] textStr = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final int index = i;
                        RelativeLayout TwoLayout = (RelativeLayout) inflater.inflate(R.layout.member, null);
                        TextView member_name = (TextView) TwoLayout.findViewById(R.id.member_name);
                        ImageView member_head = (ImageView) TwoLayout.findViewById(R.id.member_head_icon);
                        text[i] = (TextView) TwoLayout.findViewById(R.id.member_flag);
                        mView = TwoLayout.findViewById(R.id.select_button);
                        // Running inside the loop, this clears the selection once for every member
                        // row. Any earlier choice is therefore gone after the group is rebuilt.
                        list.clear();
                        if (mView != null) {
                            mView.setBackgroundResource(R.drawable.select_default);
                        }
                        System.out.println("----------iii-" + i);
                        TwoLayout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                View view = v.findViewById(R.id.select_button);
                                view.setBackgroundResource(R.drawable.select_default);
                                if (mView != null) {
                                    mView.setBackgroundResource(R.drawable.select_default);
                                }
                                // DOWN only shows the pressed state and UP does the toggle. Any
                                // other action, such as a cancel, restores the default look and
                                // returns false so the touch is not consumed.
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    v.setBackgroundResource(R.drawable.member_item_press);
                                    view.setBackgroundResource(R.drawable.select_default);
                                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                    v.setBackgroundResource(R.drawable.member_item_default);
                                    if (mView != null) {
                                        mView.setBackgroundResource(R.drawable.select_default);
                                    }
                                    try {
                                        // A visible flag means the row is not yet toggled. Hiding
                                        // it happens before the size check, so when one member is
                                        // already chosen, a second row still hides its flag but
                                        // does not add its id. Tapping that row again runs the
                                        // GONE branch, and removing an id that is not in the list
                                        // leaves the list unchanged.
                                        if (text[index].getVisibility() == View.VISIBLE) {
                                            text[index].setVisibility(View.GONE);
                                            textStr[index] = jsonArray.getJSONObject(index).getString("user_imid");
                                            System.out.println("----------index-" + index);
                                            if (mView != null) {
                                                mView.setBackgroundResource(R.drawable.select_default);
                                            }
                                            // Only a single member may be selected
                                            if (list.size() < 1) {
                                                // The press image marks this row's own select
                                                // button, found from the touched view rather than
                                                // from mView.
                                                view.setBackgroundResource(R.drawable.select_press);
                                                list.add(jsonArray.getJSONObject(index).getString("user_imid"));

                                            } else {
                                                // Reached only when one id is already held. A toast
                                                // then says that only one person can be chosen, and
                                                // the list is left as it is.
                                                if (list.size() == 1 && list.size() != 0) {
                                                    Toast.makeText(getApplicationContext(), "只能转移一个人",
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } else if (text[index].getVisibility() == View.GONE) {
                                            view.setBackgroundResource(R.drawable.select_default);
                                            text[index].setVisibility(View.VISIBLE);
                                            textStr[index] = "";
                                            // List.remove(Object) drops the first entry equal to
                                            // this user_imid.
                                            list.remove(jsonArray.getJSONObject(index).getString("user_imid"));
                                            if (mView != null) {
                                                mView.setBackgroundResource(R.drawable.select_default);
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    v.setBackgroundResource(R.drawable.member_item_default);
                                    view.setBackgroundResource(R.drawable.select_default);
                                    return false;
                                }
                                return true;
                            }
                        });
                        try {
                            member_name.setText(jsonArray.getJSONObject(i).getString("user_truename"));
                            // The photo URL is a fixed host joined with the user's user_photo
                            // path.
                            String imagepath = "http://oa.example"
                                    + jsonArray.getJSONObject(i).getString("user_photo");
                            String basepath = CommonUtil
                                    .getFilePath("/OaApp/head", GetContext())
                                    + "/";
                            final String prjImgPath = imagepath;
                            final String base = basepath;
                            Map<String, String> map2 = CommonUtil.getFileNameByPath(imagepath);
                            // The cache file name comes from the URL's file name, so two users
                            // with the same photo file name share one cached image.
                            String picpath = basepath + map2.get("filename");
                            // A cached file is used directly. Otherwise the image is downloaded in
                            // the background and shown from the saved file once it is there.
                            if (CommonUtil.hasFile(picpath) != null) {
                                member_head.setBackgroundDrawable(CommonUtil
                                        .getImageDrawable(picpath));
                            } else {
                                // The download and the showing of the saved file run on this
                                // thread, in that order, so the image is read only after
                                // downFileByUrl returns.
                                new Thread() {
                                    public void run() {
                                        try {
                                            CommonUtil.downFileByUrl(prjImgPath, base);
                                        } catch (Exception e) {
                                            // downFileByUrl catches every exception itself and
                                            // returns a status, so this is never reached.
                                            throw (new RuntimeException(e));
                                        }
                                        CommonUtil.showSavedImage(member_head, picpath);
                                    }
                                }.start();
                            }
                            MainLayout.addView(TwoLayout);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                // Like the user list, an empty string here means the group has no child groups.
                if (!jsonObject.getString("group_child").equals("")) {
                    final JSONArray jsonArray = jsonObject.getJSONArray("group_child");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final int index = i;
                        LinearLayout OneLayout = (LinearLayout) inflater.inflate(R.layout.department_list, null);
                        final RelativeLayout TwoLayout = (RelativeLayout) OneLayout
                                .findViewById(R.id.applicate_assistance_button);

                        TextView department_name = (TextView) OneLayout.findViewById(R.id.applicate_department_name);
                        department_name.setText(jsonArray.getJSONObject(i).getString("group_name"));
                        TextView department_total = (TextView) OneLayout.findViewById(R.id.applicate_department_total);
                        // group_userCount is shown as received, without any parsing.
                        department_total.setText(jsonArray.getJSONObject(i).getString("group_userCount"));
                        final ImageView image_flag = (ImageView) OneLayout
                                .findViewById(R.id.applicate_assistance_flag);
                        final LinearLayout department_child_list = (LinearLayout) OneLayout
                                .findViewById(R.id.department_child);
                        // The visibility of the child list is the expanded state: GONE means
                        // collapsed, so releasing the row then loads the subtree.
                        TwoLayout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    TwoLayout.setBackgroundResource(R.drawable.applicate_pressed);
                                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                    if (department_child_list.getVisibility() == View.GONE) {
                                        // Cleared so that this load's handler can never build from
                                        // an earlier group's result.
                                        JsonObj = null;
                                        image_flag.setBackgroundResource(R.drawable.flag_pressed);
                                        // Unlike the other dialogs, this one can be cancelled with
                                        // Back (the fifth argument). That is the only way to close
                                        // it if the worker ends without posting a message.
                                        progressDialog = ProgressDialog.show(GetContext(),
                                                getString(R.string.str_dialog_title),
                                                getString(R.string.str_dialog_body), true, true);
                                        progressDialog.setCanceledOnTouchOutside(false);
                                        // Created here on the main thread, so its messages run on
                                        // the main looper. Case 0 calls GetView with this group's
                                        // JSON, nesting the subtree inside the child row.
                                        final Handler mHandler = new Handler() {
                                            public void handleMessage(Message msg) {
                                                switch (msg.what) {
                                                    case 0:
                                                        department_child_list.removeAllViews();
                                                        department_child_list.addView(GetView(JsonObj));
                                                        Delete();
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        };
                                        if (isNetworkConnected()) {
                                            thread = new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Prepares a Looper for this worker thread; loop()
                                                    // is never started.
                                                    Looper.prepare();
                                                    try {
                                                        // Loads the tapped child's group_id using the same
                                                        // statue extra as the root. index is captured per
                                                        // row, so each row loads its own group.
                                                        JsonObj = InitJson(jsonArray.getJSONObject(index).getString(
                                                                        "group_id"),
                                                                intent.getExtras().getString("statue"));
                                                        // Sent even when InitJson returned null. GetView
                                                        // then shows its failure toast inside the opened
                                                        // row.
                                                        mHandler.sendEmptyMessage(0);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            thread.start();
                                        } else {
                                            Delete();
                                            Toast.makeText(GetContext(), getString(R.string.no_net), 2400).show();
                                        }
                                        // The list is shown at once and gets its rows when
                                        // mHandler runs.
                                        department_child_list.setVisibility(View.VISIBLE);
                                    } else {
                                        // Collapsing only hides the rows. The next expand goes
                                        // through the GONE branch again and reloads from the
                                        // server.
                                        image_flag.setBackgroundResource(R.drawable.flag_default);
                                        department_child_list.setVisibility(View.GONE);
                                    }
                                    TwoLayout.setBackgroundResource(R.drawable.applicate_default);
                                } else {
                                    TwoLayout.setBackgroundResource(R.drawable.applicate_default);
                                    return false;
                                }
                                return true;
                            }
                        });
                        MainLayout.addView(OneLayout);
                    }
                    return MainLayout;
                }
            } else {
                Toast.makeText(this, "数据获取失败，请稍后再试", 2400).show();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return MainLayout;
    }

    /**
     * Joins the ids with commas and appends them to MemberStr; for ["a","b"] it adds "a,b".
     * Because only one id can be selected, it normally adds a single id with no comma.
     */
    protected void ToString() {
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                MemberStr = MemberStr + list.get(i).toString();
            } else {
                MemberStr = MemberStr + list.get(i).toString() + ",";
            }
        }
        Log.v("MemberStr", MemberStr);
    }

    /**
     * Touch handler for the root header. topTotal's visibility holds its state: VISIBLE means
     * collapsed, and the first UP expands.
     */
    protected class TopClick implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                topLayout.setBackgroundResource(R.drawable.applicate_pressed);
                if (mView != null) {
                    mView.setBackgroundResource(R.drawable.select_default);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                topLayout.setBackgroundResource(R.drawable.applicate_default);
                // Every release of the header, whether it expands or collapses, discards the
                // current selection.
                list.clear();
                if (mView != null) {
                    mView.setBackgroundResource(R.drawable.select_default);
                }
                // jsonObj is loaded by onCreate; if that failed, expanding reports message 1.
                if (topTotal.getVisibility() == View.VISIBLE) {
                    topFlage.setBackgroundResource(R.drawable.flag_pressed);
                    topTotal.setVisibility(View.GONE);
                    progressDialog = ProgressDialog.show(GetContext(),
                            getString(R.string.str_dialog_title), getString(R.string.str_dialog_body), true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    if (isNetworkConnected()) {
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // With no root data it posts 1. When both group_userCount and
                                    // group_childGroup are "0" it posts 3 and skips the fetch.
                                    // Otherwise it fetches the root's members and passes them as
                                    // msg.obj with message 2.
                                    if (jsonObj == null) {
                                        uiHandler.sendEmptyMessage(1);
                                    } else if (jsonObj.getString("group_userCount").equals("0")
                                            && jsonObj.getString("group_childGroup").equals("0")) {
                                        uiHandler.sendEmptyMessage(3);
                                    } else {
                                        uiHandler.obtainMessage(2, InitJson(jsonObj.getString("group_id"),
                                                intent.getExtras().getString("statue"))).sendToTarget();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A missing key in the root data is handled like a failed
                                    // load, so the dialog is still closed.
                                    uiHandler.sendEmptyMessage(1);
                                }
                            }
                        });
                        thread.start();
                    } else {
                        Delete();
                        Toast.makeText(GetContext(), getString(R.string.no_net), 2400).show();
                    }
                    // Made visible at once; uiHandler case 2 fills it when the fetch returns.
                    company_list.setVisibility(View.VISIBLE);
                } else {
                    if (topTotal.getVisibility() == View.GONE) {
                        topFlage.setBackgroundResource(R.drawable.flag_default);
                        topTotal.setVisibility(View.VISIBLE);
                        company_list.setVisibility(View.GONE);
                        if (mView != null) {
                            mView.setBackgroundResource(R.drawable.select_default);
                        }
                    }
                }
            } else {
                topLayout.setBackgroundResource(R.drawable.applicate_default);
                if (mView != null) {
                    mView.setBackgroundResource(R.drawable.select_default);
                }
                return false;
            }
            return true;
        }

    }

    /**
     * Asks the server for one group's staff, using the inherited account and company id plus the
     * given group id and statue. The response's data object is returned only when code equals "0".
     * A null response, any other code or a parse error all give null, which callers treat as a
     * failure.
     */
    protected JSONObject InitJson(String groupID, String statue) {
        // This local variable hides the inherited jsonObj field, so InitJson never writes to the
        // field itself.
        JSONObject jsonObj = null;
        JSONObject obj = infaceSytanex.GetDepartmentStaff(userData.GetAccount(), userData.GetCompanyID(), groupID, statue);
        if (obj != null) {
            try {
                if (obj.getString("code").equals("0")) {
                    jsonObj = obj.getJSONObject("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObj;
    }

    /**
     * Returns the activity itself, which is used as the context for dialogs and toasts.
     */
    @Override
    protected Context GetContext() {
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with RESULT_OK and the launching intent, just as the back button does, and
        // never runs ToString. In that case MemberStr keeps the empty value set in onCreate.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, getIntent());
            finish();
            // Called after finish() so that a load still in progress is closed when the user
            // leaves with Back.
            Delete();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Leaves without saving; MemberStr is not built.
     */
    protected class BackClick implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    protected class SaveClick implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // Builds MemberStr before finish, so it already holds the selection by the time the
            // caller gets the result.
            ToString();
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

}
