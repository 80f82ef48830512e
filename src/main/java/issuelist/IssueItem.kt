package issuelist

/**
 * One row of an issue list. IssueMapper's kind 0 yields a single row where its other kinds yield
 * a whole list, so rows and lists travel the same Rx chain.
 */
interface IssueItem
