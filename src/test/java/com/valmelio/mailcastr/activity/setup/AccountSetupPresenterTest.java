/*
 * Drives AccountSetupPresenter through its stage callbacks while a java.lang.reflect.Proxy
 * implements its view and logs every view call as a string. Each test then asserts on the newest
 * entries of that log. The presenter gets the Robolectric application and its Preferences, and
 * setUp builds a fresh presenter and view for every test.
 */
package com.valmelio.mailcastr.activity.setup;

import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The presenter's stage rules, against a view that records what it is asked to do. */
@RunWith(RobolectricTestRunner.class)
public class AccountSetupPresenterTest {
    /**
     * Each entry is the view method's name followed by Arrays.deepToString of its arguments when
     * it had any, e.g. "end" or "showErrorDialog[text]".
     */
    private final List<String> calls = new ArrayList<>();
    private AccountSetupPresenter presenter;

    @Before
    public void setUp() {
        AccountSetupContract.View view = (AccountSetupContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {AccountSetupContract.View.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.deepToString(args)));
                    return null;
                });
        presenter = new AccountSetupPresenter(RuntimeEnvironment.getApplication(),
                Preferences.getPreferences(RuntimeEnvironment.getApplication()), view);
    }

    /**
     * Throws IndexOutOfBoundsException on an empty log, so it is only called after an action that
     * is expected to reach the view.
     */
    private String last() {
        return calls.get(calls.size() - 1);
    }

    @Test
    public void backLeavesFromProvidersAndNamesAndReturnsToProvidersOtherwise() {
        presenter.onProvidersListStart();
        presenter.onBackPressed();
        assertEquals("end", last());
        presenter.onBasicsStart();
        presenter.onBackPressed();
        assertEquals("goToProvidersList", last());
        // Next on the basics stage followed by the autoconfiguration check must end in
        // goToAccountNames, and Back from that stage returns to the providers list rather than
        // leaving.
        presenter.onNextButtonInBasicViewClicked("GMAIL", "ann@example.com", "");
        presenter.onCheckingStart(AccountSetupPresenter.Stage.AUTOCONFIGURATION);
        assertEquals("goToAccountNames", last());
        presenter.onBackPressed();
        assertEquals("goToProvidersList", last());
        presenter.onNamesStart();
        presenter.onBackPressed();
        assertEquals("end", last());
    }

    @Test
    public void googlePageCodeOpensThePermissionsGateAndClosingItEarlyCancels() {
        presenter.onNextButtonInBasicViewClicked("GMAIL", "ann@example.com", "");
        // The page address must carry the typed address URL-encoded as login_hint, so '@' appears
        // as %40.
        assertTrue(last().startsWith("openGmailUrl") && last().contains("login_hint=ann%40example.com"));
        presenter.onWebViewDismiss("GMAIL");
        // Dismissing the page before any code arrived must yield the cancellation error, whose
        // expected text is read from the app's string resource.
        assertEquals("showErrorDialog[" + RuntimeEnvironment.getApplication().getString(R.string.account_setup_oauth_cancelled) + "]", last());

        presenter.onNextButtonInBasicViewClicked("GMAIL", "ann@example.com", "");
        // Once a code has arrived, the same dismissal instead closes the dialog and moves on; only
        // the last two view calls are compared.
        presenter.onOAuthCodeGot("code");
        presenter.onWebViewDismiss("GMAIL");
        assertEquals(Arrays.asList("closeAuthDialog", "goToAutoConfiguration"), calls.subList(calls.size() - 2, calls.size()));
    }

    @Test
    public void backFromAppSettingsAsksForThePermissionsAgain() {
        // A request code of 4 must reach no view method at all, so the log stays empty, while 3
        // leads to goToAutoConfiguration.
        presenter.onActivityResult(4, 0, null);
        assertTrue(calls.isEmpty());
        presenter.onActivityResult(3, 0, null);
        assertEquals("goToAutoConfiguration", last());
    }
}
