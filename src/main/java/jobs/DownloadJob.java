package jobs;

/** A download whose arguments are all captured, run later on its own. */
public interface DownloadJob {

    Object execute();
}
