/*
 * Stand-in for the navigation library's NavController: navigate(actionId) follows an action of
 * the navigation graph that its NavHostFragment shows.
 */
package androidx.navigation;

public abstract class NavController {

    public abstract void navigate(int actionId);
}
