/*
 * Holds a fixed table that pairs characters with an angle and an x and y value, plus two lookups.
 * One lookup returns the table entry for a character, and the other tells whether a string is one
 * of four marks. Both scan their arrays in order and compare whole strings with equals; they share
 * no mutable state, so calls can come in any order.
 */
package com.ralredex.textFileSpeaker.tool;

public class CharSetting {

  /**
   * Rows cover tab, space and every printable ASCII character from ! to ~ in code order, then
   * small kana, the long vowel mark and full-width punctuation. Every ASCII row has angle 90,
   * every small kana row has angle 0 with x 0.1 and y -0.1, and the long vowel mark is the only
   * row with angle -90. Row order matters only if a key repeats, since getSetting returns the
   * first match.
   */
  public final static CharSetting[] settings = new CharSetting[] {
          new CharSetting("\t", 90, -0.5f, -0.1f)
          , new CharSetting(" ", 90, -0.5f, -0.1f)
          , new CharSetting("!", 90, -0.4f, -0.1f)
          , new CharSetting("\"", 90, -0.44f, -0.1f)
          , new CharSetting("#", 90, -0.54f, -0.1f)
          , new CharSetting("$", 90, -0.54f, -0.1f)
          , new CharSetting("%", 90, -0.6f, -0.1f)
          , new CharSetting("&", 90, -0.5f, -0.1f)
          , new CharSetting("'", 90, -0.5f, -0.1f)
          , new CharSetting("(", 90, -0.44f, -0.15f)
          , new CharSetting(")", 90, -0.4f, -0.15f)
          , new CharSetting("*", 90, -0.47f, -0.1f)
          , new CharSetting("+", 90, -0.52f, -0.1f)
          , new CharSetting(",", 90, -0.5f, -0.1f)
          , new CharSetting("-", 90, -0.48f, -0.14f)
          , new CharSetting(".", 90, -0.39f, -0.1f)
          , new CharSetting("/", 90, -0.44f, -0.1f)
          , new CharSetting("0", 90, -0.52f, -0.1f)
          , new CharSetting("1", 90, -0.54f, -0.1f)
          , new CharSetting("2", 90, -0.54f, -0.1f)
          , new CharSetting("3", 90, -0.54f, -0.1f)
          , new CharSetting("4", 90, -0.54f, -0.1f)
          , new CharSetting("5", 90, -0.54f, -0.1f)
          , new CharSetting("6", 90, -0.54f, -0.1f)
          , new CharSetting("7", 90, -0.5f, -0.1f)
          , new CharSetting("8", 90, -0.54f, -0.1f)
          , new CharSetting("9", 90, -0.54f, -0.1f)
          , new CharSetting(":", 90, -0.39f, -0.1f)
          , new CharSetting(";", 90, -0.39f, -0.1f)
          , new CharSetting("<", 90, -0.54f, -0.1f)
          , new CharSetting("=", 90, -0.54f, -0.1f)
          , new CharSetting(">", 90, -0.46f, -0.1f)
          , new CharSetting("?", 90, -0.48f, -0.1f)
          , new CharSetting("@", 90, -0.66f, -0.1f)
          , new CharSetting("A", 90, -0.56f, -0.1f)
          , new CharSetting("B", 90, -0.56f, -0.1f)
          , new CharSetting("C", 90, -0.56f, -0.1f)
          , new CharSetting("D", 90, -0.57f, -0.1f)
          , new CharSetting("E", 90, -0.58f, -0.1f)
          , new CharSetting("F", 90, -0.58f, -0.1f)
          , new CharSetting("G", 90, -0.57f, -0.1f)
          , new CharSetting("H", 90, -0.60f, -0.1f)
          , new CharSetting("I", 90, -0.41f, -0.1f)
          , new CharSetting("J", 90, -0.58f, -0.1f)
          , new CharSetting("K", 90, -0.56f, -0.1f)
          , new CharSetting("L", 90, -0.58f, -0.1f)
          , new CharSetting("M", 90, -0.66f, -0.1f)
          , new CharSetting("N", 90, -0.55f, -0.1f)
          , new CharSetting("O", 90, -0.57f, -0.1f)
          , new CharSetting("P", 90, -0.56f, -0.1f)
          , new CharSetting("Q", 90, -0.55f, -0.1f)
          , new CharSetting("R", 90, -0.56f, -0.1f)
          , new CharSetting("S", 90, -0.55f, -0.1f)
          , new CharSetting("T", 90, -0.54f, -0.1f)
          , new CharSetting("U", 90, -0.58f, -0.1f)
          , new CharSetting("V", 90, -0.56f, -0.1f)
          , new CharSetting("W", 90, -0.66f, -0.1f)
          , new CharSetting("X", 90, -0.56f, -0.1f)
          , new CharSetting("Y", 90, -0.55f, -0.1f)
          , new CharSetting("Z", 90, -0.54f, -0.1f)
          , new CharSetting("[", 90, -0.40f, -0.15f)
          , new CharSetting("\\", 90, -0.46f, -0.1f)
          , new CharSetting("]", 90, -0.40f, -0.15f)
          , new CharSetting("^", 90, -0.50f, -0.1f)
          , new CharSetting("_", 90, -0.48f, -0.20f)
          , new CharSetting("`", 90, -0.50f, -0.1f)
          , new CharSetting("a", 90, -0.50f, -0.1f)
          , new CharSetting("b", 90, -0.54f, -0.1f)
          , new CharSetting("c", 90, -0.50f, -0.1f)
          , new CharSetting("d", 90, -0.54f, -0.1f)
          , new CharSetting("e", 90, -0.50f, -0.1f)
          , new CharSetting("f", 90, -0.41f, -0.1f)
          , new CharSetting("g", 90, -0.54f, -0.1f)
          , new CharSetting("h", 90, -0.54f, -0.1f)
          , new CharSetting("i", 90, -0.39f, -0.1f)
          , new CharSetting("j", 90, -0.41f, -0.1f)
          , new CharSetting("k", 90, -0.50f, -0.1f)
          , new CharSetting("l", 90, -0.40f, -0.1f)
          , new CharSetting("m", 90, -0.66f, -0.1f)
          , new CharSetting("n", 90, -0.54f, -0.1f)
          , new CharSetting("o", 90, -0.54f, -0.1f)
          , new CharSetting("p", 90, -0.54f, -0.1f)
          , new CharSetting("q", 90, -0.54f, -0.1f)
          , new CharSetting("r", 90, -0.39f, -0.1f)
          , new CharSetting("s", 90, -0.50f, -0.1f)
          , new CharSetting("t", 90, -0.41f, -0.1f)
          , new CharSetting("u", 90, -0.54f, -0.1f)
          , new CharSetting("v", 90, -0.50f, -0.1f)
          , new CharSetting("w", 90, -0.60f, -0.1f)
          , new CharSetting("x", 90, -0.46f, -0.1f)
          , new CharSetting("y", 90, -0.50f, -0.1f)
          , new CharSetting("z", 90, -0.50f, -0.1f)
          , new CharSetting("{", 90, -0.44f, -0.16f)
          , new CharSetting("|", 90, -0.38f, -0.18f)
          , new CharSetting("}", 90, -0.42f, -0.16f)
          , new CharSetting("~", 90, -0.70f, -0.34f)
          , new CharSetting("ぁ", 0, 0.1f, -0.1f)
          , new CharSetting("ぃ", 0, 0.1f, -0.1f)
          , new CharSetting("ぅ", 0, 0.1f, -0.1f)
          , new CharSetting("ぇ", 0, 0.1f, -0.1f)
          , new CharSetting("ぉ", 0, 0.1f, -0.1f)
          , new CharSetting("っ", 0, 0.1f, -0.1f)
          , new CharSetting("ゃ", 0, 0.1f, -0.1f)
          , new CharSetting("ゅ", 0, 0.1f, -0.1f)
          , new CharSetting("ょ", 0, 0.1f, -0.1f)
          , new CharSetting("ァ", 0, 0.1f, -0.1f)
          , new CharSetting("ィ", 0, 0.1f, -0.1f)
          , new CharSetting("ゥ", 0, 0.1f, -0.1f)
          , new CharSetting("ェ", 0, 0.1f, -0.1f)
          , new CharSetting("ォ", 0, 0.1f, -0.1f)
          , new CharSetting("ッ", 0, 0.1f, -0.1f)
          , new CharSetting("ャ", 0, 0.1f, -0.1f)
          , new CharSetting("ュ", 0, 0.1f, -0.1f)
          , new CharSetting("ョ", 0, 0.1f, -0.1f)
          , new CharSetting("ー", -90, -0.1f, 0.7f)
          , new CharSetting("、", 0, 0.5f, -0.4f)
          , new CharSetting("。", 0, 0.5f, -0.4f)
          , new CharSetting("…", 90, -0.58f, -0.36f)
          , new CharSetting("［", 90, -0.76f, -0.15f)
          , new CharSetting("］", 90, -0.66f, -0.15f)
          , new CharSetting("｛", 90, -0.74f, -0.15f)
          , new CharSetting("｝", 90, -0.70f, -0.15f)
          , new CharSetting("（", 90, -0.76f, -0.15f)
          , new CharSetting("）", 90, -0.64f, -0.15f)
          , new CharSetting("「", 90, -0.94f, -0.10f)
          , new CharSetting("」", 90, -0.44f, -0.1f)
          , new CharSetting("『", 90, -0.90f, -0.10f)
          , new CharSetting("』", 90, -0.50f, -0.1f)
          , new CharSetting("―", 90, -0.64f, -0.1f)
          , new CharSetting("\uff5e", 90, -0.72f, -0.1f)
          , new CharSetting("【", 90, -0.86f, -0.1f)
          , new CharSetting("】", 90, -0.52f, -0.1f)
          , new CharSetting("：", 90, -0.72f, -0.15f)
          , new CharSetting("；", 90, -0.72f, -0.15f)
          , new CharSetting("《", 90, -0.90f, -0.10f)
          , new CharSetting("》", 90, -0.50f, -0.1f)
  };

  /**
   * Key compared with equals in getSetting; every key in the table is a single char. All four
   * fields are final and set once in the constructor, so a row never changes after it is built.
   */
  public final String charcter;
  public final float angle;
  public final float x;
  public final float y;

  public CharSetting(String charcter, float angle, float x, float y) {
    super();
    this.charcter = charcter;
    this.angle = angle;
    this.x = x;
    this.y = y;
  }

  /**
   * Linear scan over settings, so a lookup costs up to one comparison per row. It returns null for
   * any string that has no row, including null, longer strings and characters not listed, so
   * callers must check for null. Example: "。" matches its row and yields angle 0, x 0.5 and y
   * -0.4, while "あ" yields null.
   */
  public static CharSetting getSetting(String character) {
    CharSetting setting = null;
    for (int i = 0; i < settings.length; i++) {
      // equals is called on the stored key, so a null argument does not throw; it simply never
      // matches.
      if (settings[i].charcter.equals(character)) {
        setting = settings[i];
        break;
      }
    }

    return setting;
  }

  /**
   * The four strings that isPunctuationMark accepts; each of them also has a row in settings.
   */
  private static final String[] PUNCTUATION_MARK = {
          "、",
          "。",
          "「",
          "」"
  };

  /**
   * Returns true only for an exact match with one of the four marks; null, an empty string or text
   * that merely contains a mark returns false. Example: "、" gives true, while "。」" gives false.
   */
  public static boolean isPunctuationMark(String s) {
    boolean b = false;
    for (String functuantionMark : PUNCTUATION_MARK) {
      if (functuantionMark.equals(s)) {
        b = true;
        break;
      }
    }

    return b;
  }
}
