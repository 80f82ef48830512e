package model;

/** An action an article offers under its text: its kind and the button's label. */
public class ArticleAction {
    public ActionType type;
    public String text;
}
