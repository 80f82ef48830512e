/*
 * Base for actions over a list selection: holds an article, an issue source and the chosen ids,
 * with bind() left to each subclass.
 */
package app.list2;

import java.util.Set;

import app.issue.Article;

import app.catalog.IssueSource;

public abstract class ActionBinder {

    public final Article account;
    public final IssueSource repository;
    public Set<Integer> selectedIds;

    public ActionBinder(Article article, IssueSource repository, Set<Integer> selectedIds) {
        this.account = article;
        this.repository = repository;
        this.selectedIds = selectedIds;
    }

    public abstract void bind();
}
