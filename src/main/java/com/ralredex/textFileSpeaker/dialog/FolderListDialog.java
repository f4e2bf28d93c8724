/*
 * Shows a folder-picker dialog that starts in the folder saved in preferences, or in the external
 * storage root when that folder is not found. Rows are built by FileListService. Tapping a row
 * moves into that folder or up to the parent, and each move is saved to preferences right away.
 * The cancel button reads the saved folder back into the FileInfoBean and passes the bean to the
 * DialogListener, so the folder the user ends in becomes the result. The back key passes the bean
 * on without changing its folder.
 */
package com.ralredex.textFileSpeaker.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.adapter.FileListDialogAdapter;
import com.ralredex.textFileSpeaker.bean.FileBean;
import com.ralredex.textFileSpeaker.bean.FileInfoBean;
import com.ralredex.textFileSpeaker.listener.DialogListener;
import com.ralredex.textFileSpeaker.service.FileListService;
import com.ralredex.textFileSpeaker.service.PreferenceService;
import com.ralredex.textFileSpeaker.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * フォルダーリストダイアログ
 *
 */
public class FolderListDialog extends BaseDialogFragment {
    private TextView titleText = null;
    /**
     * Holds the folder being listed. createListView and itemClickController read its current and
     * parent folder, so every list must be built through createFolderList on this one instance.
     */
    private FileListService fileListService = null;
    /**
     * Keeps the list built by the latest navigation; the first list built in onCreateView stays
     * local to that method.
     */
    private List<FileBean> fileBeanList = null;
    private PreferenceService preferenceService = null;
    private ListView listView = null;
    private TextView pathView = null;
    private Button cancelButton = null;
    /**
     * Must be set before the user presses cancel or back, because both handlers pass it to the
     * listener and cancel also writes its folder.
     */
    private FileInfoBean fileInfoBean = null;
    /**
     * Both the cancel and back handlers call this without a null check, so it must be set before
     * the dialog is shown.
     */
    private DialogListener dialogListener = null;

    public FolderListDialog() {
    }

    public void setFileInfoBean(FileInfoBean fileInfoBean) {
        this.fileInfoBean = fileInfoBean;
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // レイ アウトを指定
        View view = inflater.inflate(R.layout.dialog_folder_list, container);

        // タイトル
        this.titleText = (TextView)view.findViewById(R.id.title);
        this.titleText.setText("Folder");

        // 共通設定ファイルを読み込み
        this.preferenceService = new PreferenceService(getActivity());
        // This value is the last folder reached in the dialog, because itemClickController saves
        // every folder it moves into.
        String currentDir = this.preferenceService.getCurrentDir(); // 前回カレントディレクトリ

        // ファイル リスト サービス クラスを生成
        fileListService = new FileListService();
        List<FileBean> fileList;
        // When the saved folder is not found, listing starts at the external storage root instead.
        if (FileUtils.isExists(currentDir)) {
            fileList = fileListService.createFolderList(currentDir);    // ファイル リストを生成する
        } else {
            File file = Environment.getExternalStorageDirectory();  // 外部ストレージ取得
            fileList = fileListService.createFolderList(file.getAbsolutePath());    // ファイル リストを生成する
        }

        // コントロール
        this.listView = (ListView)view.findViewById(R.id.listView1);
        this.pathView = (TextView)view.findViewById(R.id.PATH_VIEW);
        this.cancelButton = (Button)view.findViewById(R.id.cancelButton);
        // キャンセルボタン
        this.cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
                // Cancel reports the folder saved in preferences, which is the folder the user
                // last moved into, not the one the bean held when the dialog opened.
                fileInfoBean.setDir(preferenceService.getCurrentDir());
                dialogListener.onItemClick(fileInfoBean);   // アイテムをクリックした時の処理を実行
            }
        });

        // キーリスナーを登録
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean finished = false;
                // Back hands over the bean with its folder unchanged. Returning true consumes the
                // key, so the dialog's own back handling is skipped; any other key returns false
                // and is handled as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogListener.onItemClick(fileInfoBean);   // アイテムをクリックした時の処理を実行
                    dismiss();  // ダイアログを閉じる
                    finished = true;
                }
                return finished;
            }
        });

        // 広告ビュー生成
        createAdView(view, 4);

        // リスト ビューを作成
        createListView(new FileListDialogAdapter(getActivity(), fileList));

        // ビューを返す
        return view;
    }

    /**
     * リスト ビューを作成する。
     * @param fileDialogAdapter ファイル ダイアログ アダプタ
     */
    private void createListView(FileListDialogAdapter fileDialogAdapter) {
        // Runs for the first list and after each move. It swaps in a new adapter and refreshes the
        // path label from the service, so the label always shows the folder whose list was built
        // last.
        this.pathView.setText(this.fileListService.getCurrentDir());    // パス ラベルを更新する
        this.listView.setAdapter(fileDialogAdapter);    // ファイルを配置する
        this.listView.setScrollingCacheEnabled(false);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                itemClickController(position);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dlg = getDialog();
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The size is set here because the dialog window exists by this point. For example, a
        // 1080x1920 screen gives a 972x1536 dialog.
        lp.width = (int) (dm.widthPixels * 0.9); // 画面幅の9割
        lp.height = (int) (dm.heightPixels * 0.8); // 画面高さの8割
        dlg.getWindow().setAttributes(lp);
    }

    /**
     * アイテムをクリックした時の処理を実行する
     * @param position 選択位置
     */
    private void itemClickController(int position) {
        // Row 0 is treated as the parent entry unless the current folder is "/". At "/", row 0 is
        // handled like any other row. For example, tapping row 0 in "/storage/emulated/0" moves to
        // "/storage/emulated".
        if (position == 0) {
            if ("/".equals(this.fileListService.getCurrentDir())) {
                // ルートディレクトリの場合
                File file = new File(this.fileListService.getCurrentDir() + "/" + this.fileListService.getFileName(position));
                // Plain files are ignored. A path that does not exist is neither a file nor a
                // folder, so the tap does nothing.
                if (!file.isFile()) {
                    if (file.isDirectory()) {
                        this.preferenceService.setCurrentDir(file.getPath());    // 共通設定にカレントディレクトリを設定する
                        this.fileBeanList = this.fileListService.createFolderList(file.getPath());   // 次のリストを生成する
                        createListView(new FileListDialogAdapter(getActivity(), fileBeanList));   // 生成したリストをリスト ビューに設定する
                    }
                }
            } else {
                // 親階層ディレクトリの場合
                this.preferenceService.setCurrentDir(this.fileListService.getParentDir());   // 共通設定にカレントディレクトリを設定する
                this.fileBeanList = this.fileListService.createFolderList(this.fileListService.getParentDir());  // 次のリストを生成する
                createListView(new FileListDialogAdapter(this.getActivity(), this.fileBeanList));   // 生成したリストをリスト ビューに設定する
            }
        } else {
            // Any other row joins its name, taken from the service at the same position, to the
            // current folder.
            File file = new File(this.fileListService.getCurrentDir() + "/" + this.fileListService.getFileName(position));
            if (!file.isFile()) {
                // フォルダーの場合
                if (file.isDirectory()) {
                    this.preferenceService.setCurrentDir(file.getPath());    // 共通設定にカレントディレクトリを設定する
                    this.fileBeanList = this.fileListService.createFolderList(file.getPath());   // 次のリストを生成する
                    createListView(new FileListDialogAdapter(this.getActivity(), this.fileBeanList));   // 生成したリストをリスト ビューに設定する
                }
            }
        }
    }
}
