/*
 * Declares the account operations a network controller must offer: profile and partner
 * configuration, login and logout, registration and verification, messaging, balance transfer,
 * transaction history, responsible-gaming limits and subscription settings. Every method returns
 * void, so results are not handed back through return values.
 */
package com.renbevia.velderioModule.interfaces;

import com.renbevia.loginregistration.entity.DepositLimits;
import com.renbevia.loginregistration.entity.RegistrationUserProfile;
import com.renbevia.loginregistration.entity.UserProfileGlobal;

public interface NetworkControllerInterface {
    void getUserProfile();

    void getPartnerConfig();

    void updateLoginCall();

    /**
     * registration and shortRegistration take identical arguments; withConfirm is the only flag
     * beside the captcha and black-box strings.
     */
    void registration(RegistrationUserProfile registrationUserProfile, String captchaKey, String captchaAnswer, String iovationBlackBox, String socialIovationBlackBox, boolean withConfirm);

    void shortRegistration(RegistrationUserProfile registrationUserProfile, String captchaKey, String captchaAnswer, String iovationBlackBox, String socialIovationBlackBox, boolean withConfirm);

    /**
     * Same inputs as registration minus withConfirm.
     */
    void registrationCustom(RegistrationUserProfile registrationUserProfile, String captchaKey, String captchaAnswer, String iovationBlackBox, String socialIovationBlackBox);
    void verifyRegisteredUser(String code);

    void login(String login, String password);

    void getUserLogoutCall();

    void getUserCurrency(String userCurrency);

    void getSentMessages();

    void getInboxMessages();

    /**
     * The amount is a float and both products are identified by string ids.
     */
    void initBalanceTransfer(float paySum, String fromProductId, String toProductId);

    void readUserMessage(String messageId);

    void sendNewMessage(String subject, String messageText);

    void getTransactionHistoryCall(String balanceId);

    void getCasinoTransactionHistoryCall(String balanceId);
    void updateProfile(UserProfileGlobal userProfileGlobal, String publicId);
    /**
     * Self-exclusion comes in two forms: this one takes days and setClientSelfExclusion takes
     * months, both as strings.
     */
    void setSelfExclusion(String days);
    void setClientSelfExclusion(String months);

    void updateClientGdprTerms(boolean termAndCondition,boolean privacyPolicy,boolean mail,boolean sms,boolean call);

    void getUserProfileSettings();

    void updateProfileSubscription(String country, boolean email, boolean sms, boolean call, boolean push, boolean newsletter);
    void changePassword(String oldPassword, String newPassword);

    void setClientTimeOut(String duration);

    void getDepositLimits();

    void setDepositLimits(DepositLimits depositLimits);
}
