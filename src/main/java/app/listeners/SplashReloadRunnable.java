package app.listeners;

public final class ReloadRunnableA implements Runnable {

	public final ReloadCallbackA target;

	public ReloadRunnableA(ReloadCallbackA b) {
		target = b;
	}

	/**
	 * The getParent().owner chain is resolved when run, not when constructed.
	 */
	public final void run() {
		target.getParent().owner.reload();
	}
}
