package com.renbevia.velderioModule.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Placeholder for the wallet screen (deposit and withdraw) that the bonuses' deposit buttons open;
 * the wallet issue replaces it.
 */
public class DepositWithdrawActivityTabs extends AppCompatActivity {
}
