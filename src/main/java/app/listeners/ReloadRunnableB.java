package app.listeners;

public final class ReloadRunnableB implements Runnable {

	public final ReloadCallbackB target;

	public ReloadRunnableB(ReloadCallbackB b) {
		target = b;
	}

	/**
	 * The getParent().owner chain is resolved when run, not when constructed.
	 */
	public final void run() {
		target.getParent().owner.reload();
	}
}
