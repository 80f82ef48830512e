package model;

/** Kinds of article actions; a Continuation leads to the rest of the article (the read-more button). */
public enum ActionType {
    Continuation
}
