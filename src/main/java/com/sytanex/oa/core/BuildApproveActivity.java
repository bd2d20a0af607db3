/*
 * Screen for creating a new approval request. The user enters a title and content and picks a
 * superior; Save validates the input and submits it on a background thread through the shared
 * InterfaceSytanex client. The worker reports success or failure to uiHandler as message 0 or 1.
 * Both cases dismiss the progress dialog via Delete(); success returns RESULT_OK and closes, while
 * failure leaves the screen open. The superior is picked in ApplicateAssistanceActivity, and the
 * choice comes back through its static MemberStr, read in onRestart, rather than through an
 * activity result.
 */
package com.sytanex.oa.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanex.oa.activity.R;
import com.sytanex.oa.util.ExitApplication;

/**
 * 我的审批——新建“审批”窗口
 */
public class BuildApproveActivity extends BaseActivity{

    protected EditText Approve_title;//新建“审批”标题
    protected EditText Approve_content;//新建“审批”内容
    protected RelativeLayout heigheruper_select;//选择上级
    protected TextView heigheruper;//上级
    protected boolean IsSucceed = false;//请求服务器执行的结果
    /**
     * Becomes "审批" when the superior picker is opened, or when onRestart finds no member chosen;
     * onRestart copies a picked name only while it holds that value.
     */
    private String State = "";//判断请求请求或审批
    public static String HeigherupStr = "";//选择上级返回的人
    //请求服务器接收到的消息
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Success: dismiss progress, show a toast, hand the launching Intent back with
                    // RESULT_OK and close the screen.
                    Delete();
                    //若操作成功提示成功信息
                    Toast.makeText(BuildApproveActivity.this.GetContext(), getString(R.string.succeed), 2400).show();
                    //把当前操作结果返回给上一界面
                    BuildApproveActivity.this.setResult(RESULT_OK, BuildApproveActivity.this.getIntent());
                    finish();
                    break;
                case 1:
                    // Failure keeps the screen and its input, so the user can press Save again.
                    Delete();
                    //若操作失败提示失败信息
                    Toast.makeText(BuildApproveActivity.this.GetContext(), getString(R.string.error), 2400).show();
                    break;
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_approvate_building);

        ExitApplication.add(this);
        //初始化界面
        LeftBtn = (ImageView)findViewById(R.id.approvate_build_Back);
        LeftBtn.setOnClickListener(new BackClick());
        RightBtn = (ImageView)findViewById(R.id.approvate_build_Save);
        RightBtn.setOnClickListener(new SaveClick());
        Approve_title = (EditText)findViewById(R.id.mine_approvate_theme);
        Approve_title.setMaxWidth(15);
        Approve_content = (EditText)findViewById(R.id.mine_notice_content);
        heigheruper_select = (RelativeLayout)findViewById(R.id.mine_approvate_higherup);
        heigheruper_select.setOnClickListener(new HeigheruperSelect());
        heigheruper = (TextView)findViewById(R.id.mine_approvate_higheruper);

    }

    @Override
    protected void onRestart() {

        super.onRestart();
        // Runs on returning from the picker. If a member name is set and State is "审批", the name
        // becomes the chosen superior, which is the text that Save checks and submits.
        if (ApplicateAssistanceActivity.MemberStr != "")
        {
            if(State.equals("审批"))//判断操作为审批
            {
                //获取上级的姓名
                heigheruper.setText(ApplicateAssistanceActivity.MemberStr);
            }

        }else{
            State = "审批";
        }

    }

    //创建Activity上下文
    @Override
    protected Context GetContext() {
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_OK and finishes here; the super call still runs afterwards, so
        // BaseActivity's Delete() also dismisses any progress dialog and drops the thread.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            //当前结果,和数据返回给Apporvate窗口
            setResult(RESULT_OK,this.getIntent());
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 返回按钮
     */
    protected class BackClick implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            //当前结果,和数据返回给Apporvate窗口
            setResult(RESULT_OK,BuildApproveActivity.this.getIntent());
            finish();
        }


    }

    /**
     * 保存按钮
     */
    protected class SaveClick implements View.OnClickListener
    {
        /**
         * Checks run in order and stop at the first failure, so only one toast appears: blank
         * title, then title length, then no superior, then blank content. The length uses the
         * untrimmed text and must be 3 to 20 characters, so " ab" (3 characters) passes while "ab"
         * fails.
         */
        @Override
        public void onClick(View v) {

            //判断标题是否为空
            if(Approve_title.getText().toString().trim().equals(""))
            {
                //若为空，提示标题为空
                Toast.makeText(BuildApproveActivity.this.GetContext(), getString(R.string.no_title), 2400).show();
            }else if(!Approve_title.getText().toString().equals("")
                    && (Approve_title.getText().toString().length() < 3||Approve_title.getText().toString().length() >20)) {
                //若标题的长度小于3个字符或大于20个字符,提示标题的长度必须在3至20
                Toast.makeText(BuildApproveActivity.this.GetContext(), getString(R.string.title_length), 2400).show();
                //判断上级是否为空
            }else if(heigheruper.getText().toString().equals(""))
            {
                //若上级没选择！提示选择上级
                Toast.makeText(BuildApproveActivity.this.GetContext(), getString(R.string.no_heigher), 2400).show();
            }else if(Approve_content.getText().toString().trim().equals("")) {

                //若内容为空,提示请输入内容
                Toast.makeText(BuildApproveActivity.this.GetContext(), getString(R.string.no_conent), 2400).show();

            }else {
                //创建提示框
                progressDialog = ProgressDialog.show(BuildApproveActivity.this.GetContext(),
                        getString(R.string.str_dialog_title), getString(R.string.str_dialog_body), true);
                // The dialog is shown before the network check, so the no-network branch below
                // must call Delete() to dismiss it.
                progressDialog.setCanceledOnTouchOutside(false);

                //线程请求服务器
                if (isNetworkConnected()) {//是否有网络
                    thread = new Thread(new Runnable() {

                        // Runs off the main thread. It stores the server result in IsSucceed and
                        // forwards it to uiHandler instead of touching the UI from here.
                        @Override
                        public void run() {
                            //开启线程请求服务器更新插入审批标题，内容等数据
                            IsSucceed = infaceSytanex.PutWork(userData.GetAccount(), userData.GetCompanyID(), Approve_title.getText().toString(),
                                    heigheruper.getText().toString(), "6", "", "",
                                    "", Approve_content.getText().toString(), "1","", "0","", "");
                            if (IsSucceed) {
                                //返回成功消息
                                uiHandler.sendEmptyMessage(0);
                            } else {
                                //返回失败消息
                                uiHandler.sendEmptyMessage(1);
                            }
                        }
                    });

                    thread.start();
                    //提示没网络
                } else {
                    // Dismisses the progress dialog shown above; no thread has been started on
                    // this path.
                    Delete();
                    Toast.makeText(BuildApproveActivity.this.GetContext(), getString(R.string.no_net),
                            2400).show();
                }
            }
        }
    }
    /**
     * 选择上级窗口
     */
    protected class HeigheruperSelect  implements  View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            //创建到选择上级窗口
            Intent intent = new Intent(BuildApproveActivity.this,ApplicateAssistanceActivity.class);
            // "statue" and "title" are passed to the picker activity; State is set to "审批" before
            // launch so that onRestart accepts the returned name.
            intent.putExtra("statue", "0");
            State = "审批";
            intent.putExtra("title", State);
            // Started without requesting a result, so the picker's selection arrives only through
            // the static MemberStr.
            BuildApproveActivity.this.startActivity(intent);
        }
    }
}
