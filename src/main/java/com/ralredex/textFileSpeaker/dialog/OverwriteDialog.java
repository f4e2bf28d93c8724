/*
 * Asks the user to confirm overwriting a file, showing the file's full path above a message from
 * resources. The execute button calls onPositiveClickFromOverwrite with the FileInfoBean. Any
 * other click calls onNegativeClick, and the dialog closes after the callback in every case. The
 * bean must be set before the view is created, because the message is built from it.
 */
package com.ralredex.textFileSpeaker.dialog;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.bean.FileInfoBean;
import com.ralredex.textFileSpeaker.listener.DialogListener;

/**
 * 上書きダイアログ
 *
 */
@SuppressLint("ValidFragment")
public class OverwriteDialog extends BaseDialogFragment {
    private TextView titleText = null;
    private TextView textView = null;
    private Button button1 = null;
    private Button button2 = null;
    /**
     * removeDialogListener leaves it null; clicks then only close the dialog.
     */
    private DialogListener listener = null;
    /**
     * Read in onCreateView to build the message, so it has to be set before the dialog is shown.
     */
    private FileInfoBean fileInfoBean = null;

    // コンストラクタ
    public OverwriteDialog() {
    }

    /**
     * @return the fileInfoBean
     */
    public FileInfoBean getFileInfoBean() {
        return fileInfoBean;
    }

    /**
     * ファイル情報をセットする
     * @param fileInfoBean ファイル情報
     */
    public void setFileInfoBean(FileInfoBean fileInfoBean) {
        this.fileInfoBean = fileInfoBean;
    }

    /**
     * リスナーをセットする
     * @param dialogListener リスナー
     */
    public void setDialogListener(DialogListener dialogListener) {
        this.listener = dialogListener;
    }

    /**
     * リスナーを削除する
     */
    public void removeDialogListener() {
        this.listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // レイアウトを指定する
        View view = inflater.inflate(R.layout.dialog_overwrite, container);

        // タイトル
        this.titleText  = (TextView)view.findViewById(R.id.title);
        this.titleText.setText("Confirmation");

        // テキスト ビュー
        this.textView = (TextView)view.findViewById(R.id.textView);
        Resources res = getResources();
        String confirmationMessage = res.getString(R.string.confirmation_message);
        // For example, dir "/sdcard/Docs" and name "a.txt" show "/sdcard/Docs/a.txt", then a line
        // break, then the confirmation text.
        this.textView.setText(this.fileInfoBean.getDir() + "/" + fileInfoBean.getFileName() + "\n" + confirmationMessage);

        // リスナー
        ClickListener clickListener = new ClickListener();

        // 実行ボタン
        this.button1 = (Button)view.findViewById(R.id.button1);
        this.button1.setOnClickListener(clickListener);

        // キャンセル ボタン
        this.button2 = (Button)view.findViewById(R.id.button2);
        this.button2.setOnClickListener(clickListener);

        // ビューを返す
        return view;
    }


    /**
     * クリックリスナー
     *
     */
    @SuppressLint("SimpleDateFormat")
    public class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only button1 counts as confirmation. Any other view sent here, including button2,
            // counts as cancel. dismiss runs afterwards even when no listener is set.
            if (listener != null && v == button1) {
                // 上書きを実行する
                listener.onPositiveClickFromOverwrite(fileInfoBean);
            } else if (listener != null) {
                listener.onNegativeClick();
            }
            dismiss();
        }
    }
}
