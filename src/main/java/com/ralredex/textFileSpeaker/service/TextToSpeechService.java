/*
 * Wraps two Android TextToSpeech engines: one reads text aloud, sentence by sentence when given a
 * list, and the other writes text into an audio file. Each start call shuts down the previous
 * playback engine and builds a new one. The new engine's onInit applies locale, pitch and speech
 * rate and speaks the current text, so those setters and setPlayButton must be called before
 * start. The completion listener then moves index through textArray on the UI thread, and
 * ClickListener lets the next and previous buttons jump between sentences. speakFlg, stopFlg and
 * index are shared by the callbacks, the click handler and the start and stop methods.
 */
package com.ralredex.textFileSpeaker.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.speech.tts.TextToSpeech.OnUtteranceCompletedListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.bean.FileInfoBean;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Owns two engines: textToSpeech reads text aloud and recordTextToSpeech writes text to a file.
 * List playback speaks one sentence at a time, and each completion callback queues the next one.
 */
public class TextToSpeechService {

  private ImageButton playButton = null;
  private ImageButton nextButton = null;
  private ImageButton prevButton = null;

  private TextToSpeech textToSpeech = null;
  /**
   * True while playback is active; the completion callback advances only while it is set, so
   * clearing it in doStop ends a list run.
   */
  private boolean speakFlg = false;
  private Activity activity = null;
  private OnUtteranceCompletedListener onUtteranceCompletedListener = null;
  private float pitch = 0;
  private float speechRate = 0;
  private Locale locale = null;
  /**
   * Set by ClickListener before it stops an utterance, so that the stopped utterance's completion
   * callback is consumed once instead of advancing index a second time.
   */
  private boolean stopFlg = false;
  /**
   * Position in textArray of the sentence being read; neither start nor doStop resets it, so a
   * later start resumes at this sentence.
   */
  private int index = 0;
  private List<String> textArray;
  private ClickListener clickListener;
  private AfterSpeakHandler afterSpeakHandler;

  private TextToSpeech recordTextToSpeech = null;
  private OnUtteranceCompletedListener onRecordCompletedListener = null;
  private FileInfoBean fileInfoBean = null;
  /**
   * Return value of the last synthesizeToFile call, read again by the record completion listener;
   * it holds -1 until the first such call.
   */
  private int result = -1;
  private ProgressDialog progressDialog = null;
  private String text = null;

  public TextToSpeechService(Activity activity) {
    this.activity = activity;
    clickListener = new ClickListener();
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public ImageButton getPlayButton() {
    return playButton;
  }

  public void setPlayButton(ImageButton playButton) {
    this.playButton = playButton;
  }

  public void setNextButton(ImageButton nextButton) {
    this.nextButton = nextButton;
    this.nextButton.setOnClickListener(clickListener);
  }

  public void setPrevButton(ImageButton prevButton) {
    this.prevButton = prevButton;
    this.prevButton.setOnClickListener(clickListener);
  }

  public TextToSpeech getTextToSpeech() {
    return textToSpeech;
  }

  public void setTextToSpeech(TextToSpeech textToSpeech) {
    this.textToSpeech = textToSpeech;
  }

  public boolean isSpeakFlg() {
    return speakFlg;
  }

  public void setSpeakFlg(boolean speakFlg) {
    this.speakFlg = speakFlg;
  }

  public Activity getActivity() {
    return activity;
  }

  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  public float getPitch() {
    return pitch;
  }

  public void setPitch(float pitch) {
    this.pitch = pitch;
  }

  public float getSpeechRate() {
    return speechRate;
  }

  public void setSpeechRate(float speechRate) {
    this.speechRate = speechRate;
  }

  public AfterSpeakHandler getAfterSpeakHandler() {
    return afterSpeakHandler;
  }

  public void setAfterSpeakHandler(AfterSpeakHandler afterSpeakHandler) {
    this.afterSpeakHandler = afterSpeakHandler;
  }

  public Locale getLocale() {
    return locale;
  }

  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  /**
   * Builds a playback engine and its two listeners; the engine is usable only once onInit runs
   * later, and that onInit speaks the text field straight away.
   */
  public TextToSpeech createTextToSpeech() {
    // テキスト読み込み完了時の動作
    onUtteranceCompletedListener = new OnUtteranceCompletedListener() {

      @Override
      public void onUtteranceCompleted(String utteranceId) {

        // A skip by ClickListener has already chosen and queued the next sentence, so this
        // callback for the stopped utterance only clears the flag.
        if (stopFlg) {
          stopFlg = false;
        } else {
          // The callback arrives off the UI thread; index changes, doSpeak and the button image
          // change in doStop run on the UI thread instead.
          activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

              if (speakFlg) {
                // テキストファイルの最終文まで到達していない場合
                if (textArray != null && index < textArray.size() - 1) {
                  // Example: with three sentences and index 1, index becomes 2 and the last
                  // sentence is queued; when that one completes, 2 < 2 fails and playback stops.
                  index++;
                  // 後続文の読み上げを実行する
                  doSpeak(textArray.get(index));
                  // テキストファイルの最終文に到達している場合
                } else {
                  // Rewinds so that the next start begins at the first sentence. A single text
                  // started without a list ends here too.
                  index = 0;
                  doStop();
                }

              }
            }

          });
        }

      }

    };

    // TextToSpeechインスタンスの生成
    OnInitListener onInitListener = new OnInitListener() {

      @Override
      public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {
          textToSpeech.setOnUtteranceCompletedListener(onUtteranceCompletedListener);

          // 指定言語によるテキスト読み上げが可能か判定
          if (textToSpeech.isLanguageAvailable(locale) >= 0) {
            // Non-negative codes from isLanguageAvailable mean the language is supported, possibly
            // with its country and variant; negative codes mean missing data or no support, and
            // nothing is spoken.
            textToSpeech.setLanguage(locale);
            textToSpeech.setPitch(pitch); //speech pitch. 1.0 is the normal pitch,lower values lower the tone of the synthesized voice, greater values increase it.
            textToSpeech.setSpeechRate(speechRate); // speech rate. 1.0 is the normal speech rate
            speakFlg = true;
            playButton.setImageResource(R.drawable.selecter_pause);
            // For a list start, text already holds textArray.get(index), so reading begins at the
            // current sentence.
            doSpeak(text);
          } else { // 指定言語が未対応の場合
            Toast.makeText(activity, R.string.ERROR_MESSAGE, Toast.LENGTH_LONG).show();
          }

        } else { // TextToSpeechインスタンスの生成に失敗
          Toast.makeText(activity, "Initialize error.", Toast.LENGTH_LONG).show();
        }
      }

    };
    // onInit uses the field textToSpeech, so callers must store the returned instance in that
    // field.
    return new TextToSpeech(activity, onInitListener);
  }

  /**
   * Builds the engine used only for writing audio; its onInit starts writing fileInfoBean's text
   * to the temp file, so fileInfoBean must be set before this is called.
   */
  public TextToSpeech createRecordTextToSpeech() {
    // 音声ファイル書き出し完了時の動作
    onRecordCompletedListener = new OnUtteranceCompletedListener() {

      @Override
      public void onUtteranceCompleted(String utteranceId) {

        // result is the value synthesizeToFile returned in onInit; on success the finished temp
        // file is moved to its final directory and name.
        if (result == TextToSpeech.SUCCESS) {
          // Example: directory d and file name n give the target path d/n.
          String fullPathFileName = fileInfoBean.getDir() + "/" + fileInfoBean.getFileName();
          File tempFile = new File(fileInfoBean.getTempFileName());
          File destFile = new File(fullPathFileName);
          // renameTo reports failure by returning false rather than throwing, so a failed move
          // only shows a toast and the dialog is still dismissed.
          if (!tempFile.renameTo(destFile)) {
            Toast.makeText(activity, "Error", Toast.LENGTH_LONG).show();
          }
          progressDialog.dismiss();
        } else {
          Toast.makeText(activity, "Error", Toast.LENGTH_LONG).show();
        }

      }

    };

    // TextToSpeechインスタンスの生成
    OnInitListener onInitListener = new OnInitListener() {

      @Override
      public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {
          recordTextToSpeech.setOnUtteranceCompletedListener(onRecordCompletedListener);

          // 指定言語によるテキスト読み上げが可能か判定
          if (recordTextToSpeech.isLanguageAvailable(locale) >= 0) {
            recordTextToSpeech.setLanguage(locale);
            recordTextToSpeech.setPitch(pitch); //speech pitch. 1.0 is the normal pitch,lower values lower the tone of the synthesized voice, greater values increase it.
            recordTextToSpeech.setSpeechRate(speechRate); // speech rate. 1.0 is the normal speech rate
            HashMap<String, String> paramMap = new HashMap<String, String>();
            // The completion listener is called only for utterances that carry an id; here the
            // text itself serves as that id.
            paramMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, fileInfoBean.getText());
            result = recordTextToSpeech.synthesizeToFile(fileInfoBean.getText(), paramMap, fileInfoBean.getTempFileName());

            // The spinner is shown only when the request was queued, which matches the success
            // branch of the completion listener that dismisses it.
            if (result == TextToSpeech.SUCCESS) {
              progressDialog = new ProgressDialog(activity);
              progressDialog.setTitle("Please wait");
              progressDialog.setMessage("Writing data...");
              progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
              progressDialog.setCancelable(true);
              progressDialog.show();
            }
          }

        } else { // TextToSpeechインスタンスの生成に失敗
          Toast.makeText(activity, "Initialize error.", Toast.LENGTH_LONG).show();
        }
      }

    };

    return new TextToSpeech(activity, onInitListener);
  }

  /**
   * Stops any playback and replaces the record engine; the new engine sets result only in its
   * onInit, so the value returned is the field as it stands during this call.
   */
  public int doRecord(FileInfoBean pFileInfoBean) {

    if (speakFlg) {
      doStop();
    }

    fileInfoBean = pFileInfoBean;
    if (recordTextToSpeech != null) {
      recordTextToSpeech.shutdown();
    }
    recordTextToSpeech = createRecordTextToSpeech();

    return result;

  }

  /**
   * Works as a toggle: while playing it only stops; otherwise it stores the text and builds a
   * fresh engine, shutting the old one down first.
   */
  public void start(String text) {
    if (speakFlg) {
      doStop();
    } else {
      this.text = text;
      if (textToSpeech != null) {
        textToSpeech.shutdown();
      }
      textToSpeech = createTextToSpeech();
    }
  }

  /**
   * Toggle for list playback. The list is stored even when the call only stops, and index is kept
   * from earlier playback, so index must be a valid position in this list or get throws
   * IndexOutOfBoundsException.
   */
  public void start(List<String> textArray) {
    this.textArray = textArray;
    if (speakFlg) {
      doStop();
    } else {

      text = textArray.get(index);
      // The flag and the pause image are set at once, before the engine is ready; onInit sets them
      // again once the language check passes.
      speakFlg = true;
      playButton.setImageResource(R.drawable.selecter_pause);
      if (textToSpeech != null) {
        textToSpeech.shutdown();
      }
      textToSpeech = createTextToSpeech();
    }
  }

  public void doSpeak(String text) {
    HashMap<String, String> paramMap = new HashMap<String, String>();
    // A timestamp id makes the engine report completion for this utterance, which drives the
    // sentence-by-sentence loop.
    paramMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, Long.toString(System.currentTimeMillis()));

    // QUEUE_ADD appends after anything still queued instead of flushing it.
    textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, paramMap);

  }

  /**
   * Does nothing when not playing; speakFlg is cleared before stop(), so a completion callback
   * caused by the stop finds the flag false and does not advance.
   */
  public void doStop() {
    if (speakFlg) {
      speakFlg = false;
      playButton.setImageResource(R.drawable.selecter_play);
      textToSpeech.stop();

    }
  }

  public void shutdown() {
    if (textToSpeech != null) {
      doStop();
      textToSpeech.shutdown();
    }
    if (recordTextToSpeech != null) {
      recordTextToSpeech.shutdown();
    }
  }

  public static abstract class AfterSpeakHandler {
    public abstract void exec();
  }

  /**
   * Attached only to the next and previous buttons by their setters; a click acts only while a
   * list is set and playback is running.
   */
  public class ClickListener implements OnClickListener {

    @Override
    public void onClick(View v) {
      if (textArray != null) {

        if (v != playButton) {
          // 次の文を読み上げボタンのクリックを検出している場合
          if (v == nextButton) {
            if (speakFlg) {
              // Set before stopping, because the stopped utterance's callback can come at once.
              stopFlg = true;
              doStop();
              // Example: with three sentences, next at index 1 reads index 2; next again at index
              // 2 resets index to 0 and leaves playback stopped.
              if (index < textArray.size() - 1) {
                index++;
                speakFlg = true;
                playButton.setImageResource(R.drawable.selecter_pause);
                // 文の読み上げを実行する
                doSpeak(textArray.get(index));
              } else {
                index = 0;
              }
            }
            // 前の文を読み上げボタンのクリックを検出している場合
          } else if (v == prevButton) {
            if (speakFlg) {
              stopFlg = true;
              doStop();
              // At the first sentence, a previous click only stops playback, and index stays 0.
              if (index > 0) {
                index--;
                speakFlg = true;
                playButton.setImageResource(R.drawable.selecter_pause);
                // 文の読み上げを実行する
                doSpeak(textArray.get(index));
              }

            }
          }

        }
      }
    }
  }

}
