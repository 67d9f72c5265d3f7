// Stand-in for the UC channel SDK's event receiver: the game subclasses it with @Subscribe
// methods, which UCGameSdk calls by event number.
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
