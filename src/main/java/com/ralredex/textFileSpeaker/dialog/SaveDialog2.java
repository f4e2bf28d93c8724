/*
 * A save form holding only a folder button, a file name field, and execute and cancel buttons. Any
 * click closes the dialog first. If a listener is set, the folder button and the execute button
 * copy the on-screen folder and name into the shared FileInfoBean, then call onFolderClick or
 * onPositiveClickFromSave. Cancel calls onNegativeClick without copying anything.
 */
package com.ralredex.textFileSpeaker.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.bean.FileInfoBean;
import com.ralredex.textFileSpeaker.listener.DialogListener;

/**
 * 保存ダイアログ
 *
 */
@SuppressLint("ValidFragment")
public class SaveDialog2 extends BaseDialogFragment {
    private TextView titleText = null;
    /**
     * A Button despite its name; its text is the folder taken from the bean, and a click asks the
     * listener for a folder choice.
     */
    private Button editText1 = null;    // ファイルを保存するフォルダ名を表示するエディット テキスト
    private EditText editText2 = null;  // ファイル名を入力するエディットテキスト
    private Button positiveButton = null; // 実行するボタン
    private Button negativeButton = null; // キャンセルボタン
    /**
     * Read in onCreateView for the starting folder and file name, so it must be set before the
     * dialog is shown.
     */
    private FileInfoBean fileInfoBean = null;
    private DialogListener listener = null;

    public SaveDialog2() {
    }

    /**
     * @param fileInfoBean the fileInfoBean to set
     */
    public void setFileInfoBean(FileInfoBean fileInfoBean) {
        this.fileInfoBean = fileInfoBean;
    }

    /**
     * @param dialogListener the dialogListener to set
     */
    public void setDialogListener(DialogListener dialogListener) {
        this.listener = dialogListener;
    }

    /**
     * リスナーを削除する
     */
    public void removeDialogListener() {
        // After this, clicks only close the dialog.
        this.listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // レイアウトを指定する
        View view = inflater.inflate(R.layout.dialog_file_save2, container);

        // タイトル
        this.titleText = (TextView)view.findViewById(R.id.title);
        this.titleText.setText("Save");

        // リスナー
        ClickListener clickListener = new ClickListener();

        // ファイルのフォルダ名を表示するエディット テキスト
        this.editText1 = (Button)view.findViewById(R.id.editText1);
        this.editText1.setText(this.fileInfoBean.getDir());
        this.editText1.setOnClickListener(clickListener);

        // ファイル名を入力するエディット テキスト
        this.editText2 = (EditText)view.findViewById(R.id.editText2);
        this.editText2.setText(this.fileInfoBean.getFileName());

        // 実行ボタン
        this.positiveButton = (Button)view.findViewById(R.id.button1);
        this.positiveButton.setOnClickListener(clickListener);

        // キャンセル ボタン
        this.negativeButton = (Button)view.findViewById(R.id.button2);
        this.negativeButton.setOnClickListener(clickListener);

        // ビューを返す
        return view;
    }

    /**
     * クリックリスナー
     *
     */
    public class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The dialog closes before the listener check, so a click with no listener set only
            // closes it.
            dismiss(); // ダイアログを非表示とする
            if (listener == null) {
                return;
            }
            if (v == editText1) {
                // 入力中のフォルダ名とファイル名をファイル情報に設定する
                fileInfoBean.setDir(editText1.getText().toString());
                // The folder text and the typed name are stored in the bean before the callback,
                // so the folder chooser receives what is on screen.
                fileInfoBean.setFileName(editText2.getText().toString());
                // ファイルを保存するフォルダを選択する
                listener.onFolderClick(fileInfoBean);
            } else if (v == positiveButton) {
                // 入力中のフォルダ名とファイル名をファイル情報に設定する
                fileInfoBean.setDir(editText1.getText().toString());
                fileInfoBean.setFileName(editText2.getText().toString());
                // The listener receives whatever name is in the field at this moment, including an
                // empty one; nothing is checked here.
                listener.onPositiveClickFromSave(fileInfoBean);
            } else if (v == negativeButton) {
                // Cancel leaves the bean with the values it had when the dialog opened.
                listener.onNegativeClick();
            }
        }
    }
}
