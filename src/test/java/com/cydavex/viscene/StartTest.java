/*
 * Drives MainActivity's first launch through the agreement screen. Agreeing leads through the
 * homepage to login, and disagreeing finishes the activity. The privacy link opens a web screen
 * whose url argument points at the test server's PrivacyPolicy.html.
 */
package com.cydavex.viscene;

import com.cydavex.viscene.ui.FragmentHomepage;
import com.cydavex.viscene.ui.FragmentUserAgreement;
import com.cydavex.viscene.ui.FragmentWebviewSimple;
import com.cydavex.viscene.ui.login.FragmentLogin;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {
    @Test
    public void agreeLeadsThroughTheHomepageToLogin() {
        launch();
        assertTrue(screen() instanceof FragmentUserAgreement);
        // The homepage is passed through rather than shown, because no user has been stored before
        // launch.
        click(R.id.btn_privacy_agree);
        // not logged in: the homepage sends the user on to the login screen
        assertTrue(screen() instanceof FragmentLogin);
        activity.onBackPressed();
        assertTrue("the login screen's back handler finishes the app", activity.isFinishing());

        // A second launch in the same test keeps the accepted agreement, so it must go straight to
        // the login screen.
        launch();
        assertTrue("the agreement is shown once only", screen() instanceof FragmentLogin);
    }

    @Test
    public void disagreeFinishesTheApp() {
        launch();
        click(R.id.tv_privacy_disagree);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyLinkOpensTheWebPage() {
        launch();
        click(R.id.txtPrivacyAgreement);
        assertTrue(screen() instanceof FragmentWebviewSimple);
        assertEquals(server.url() + "/PrivacyPolicy.html", screen().getArguments().getString("url"));
    }
}
