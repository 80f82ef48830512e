package archive

/**
 * An issue taken from a publication's archive rather than its current ones. Its download
 * indicator keeps the check mark and the primary tint even when the download failed, and shows
 * the cloud while the archive's auto-download is on.
 */
interface ArchivedNewspaper
