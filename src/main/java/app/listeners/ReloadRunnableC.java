package app.listeners;

public final class ReloadRunnableC implements Runnable {

	public final ReloadCallbackC target;

	public ReloadRunnableC(ReloadCallbackC c) {
		target = c;
	}

	/**
	 * The getParent().owner chain is resolved when run, not when constructed.
	 */
	public final void run() {
		target.getParent().owner.reload();
	}
}
