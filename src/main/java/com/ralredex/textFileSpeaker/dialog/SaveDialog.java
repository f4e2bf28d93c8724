/*
 * A save form: the target folder is shown as text on a button, the file name is editable, and two
 * more buttons show the encoding and the line-ending type. Any click closes the dialog first. If a
 * listener is set, the click is then forwarded: folder choice, save, encoding choice or
 * line-ending choice. Each of these first copies the on-screen folder and name into the shared
 * FileInfoBean. Cancel forwards onNegativeClick and copies nothing.
 */
package com.ralredex.textFileSpeaker.dialog;

import android.annotation.SuppressLint;
import android.content.res.Resources;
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
public class SaveDialog extends BaseDialogFragment {
    private TextView titleText = null;
    /**
     * Although named like a text field, it is a Button. Its text comes from the bean's folder, and
     * a click asks the listener for a folder choice.
     */
    private Button editText1 = null;    // ファイルを保存するフォルダ名を表示するエディット テキスト
    private EditText editText2 = null;  // ファイル名を入力するエディットテキスト
    private Button button1 = null; // 実行するボタン
    private Button button2 = null; // キャンセルボタン
    private Button encodingButton = null;   // 文字コードボタン
    private Button newlineCharacterButton = null;   // 改行文字コード
    /**
     * Read in onCreateView for the folder, file name, encoding and line-ending index, so it must
     * be set before the dialog is shown.
     */
    private FileInfoBean fileInfoBean = null;
    private DialogListener listener = null;

    public SaveDialog() {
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
    @SuppressLint("SimpleDateFormat")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // レイアウトを指定する
        View view = inflater.inflate(R.layout.dialog_file_save, container);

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
        this.button1 = (Button)view.findViewById(R.id.button1);
        this.button1.setOnClickListener(clickListener);

        // キャンセル ボタン
        this.button2 = (Button)view.findViewById(R.id.button2);
        this.button2.setOnClickListener(clickListener);

        // 文字コード変換ボタン
        this.encodingButton = (Button)view.findViewById(R.id.button3);
        this.encodingButton.setOnClickListener(clickListener);

        // 改行文字コードボタン
        this.newlineCharacterButton = (Button)view.findViewById(R.id.button4);
        this.newlineCharacterButton.setOnClickListener(clickListener);

        // ボタン名を設定する
        Resources resources = getResources();
        // The button caption is the bean's encoding name, shown as it is.
        this.encodingButton.setText(this.fileInfoBean.getEncoding());
        String[] newlineCharacterArray = resources.getStringArray(R.array.newlineCharacter2);
        // The bean's line-ending value is an index into the newlineCharacter2 array. It must lie
        // within the array, or this line throws ArrayIndexOutOfBoundsException; for example, 0
        // shows the array's first entry.
        this.newlineCharacterButton.setText(newlineCharacterArray[this.fileInfoBean.getNewlineCharacter()]);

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
            // Closing happens before the listener check, so the dialog closes even when no
            // listener is set.
            dismiss(); // ダイアログを非表示とする
            if (listener == null) {
                return;
            }
            if (v == editText1) {
                // 入力中のフォルダ名とファイル名をファイル情報に設定する
                fileInfoBean.setDir(editText1.getText().toString());
                fileInfoBean.setFileName(editText2.getText().toString());
                // ファイルを保存するフォルダを選択する
                listener.onFolderClick(fileInfoBean);
            } else if (v == button1) {
                // 入力中のフォルダ名とファイル名をファイル情報に設定する
                fileInfoBean.setDir(editText1.getText().toString());
                fileInfoBean.setFileName(editText2.getText().toString());
                listener.onPositiveClickFromSave(fileInfoBean);
            } else if (v == button2) {
                // Cancel copies nothing, so the bean keeps the folder and name it held when the
                // dialog opened.
                listener.onNegativeClick();
            } else if (v == encodingButton) {
                // 入力中のフォルダ名とファイル名をファイル情報に設定する
                fileInfoBean.setDir(editText1.getText().toString());
                fileInfoBean.setFileName(editText2.getText().toString());
                // 文字コードを選択する
                listener.onEncodingClick(fileInfoBean);
            } else if (v == newlineCharacterButton) {
                // 入力中のフォルダ名とファイル名をファイル情報に設定する
                fileInfoBean.setDir(editText1.getText().toString());
                fileInfoBean.setFileName(editText2.getText().toString());
                // 改行文字コードを選択する
                listener.onNewlineCharacterClick(fileInfoBean);
            }
        }
    }
}
