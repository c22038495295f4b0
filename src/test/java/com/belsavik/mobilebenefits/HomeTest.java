package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertTrue;

import com.belsavik.mobilebenefits.activity.HomeActivity;

import org.junit.Test;

import java.util.ArrayList;

public class HomeTest extends AppTest {

    @Test
    public void homeListsTheUsersAccountsAndBalances() throws Exception {
        HomeActivity home = login();

        ArrayList<String> shown = texts(home);
        assertTrue(shown.toString(), shown.contains("Health FSA"));
        assertTrue(shown.toString(), shown.contains("$1,250.00"));
    }
}
