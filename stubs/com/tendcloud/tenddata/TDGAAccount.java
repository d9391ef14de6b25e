package com.tendcloud.tenddata;

/**
 * Stand-in for TalkingData's player account (TDGAAccount): records each account field set.
 */
public class TDGAAccount {
    /**
     * Only REGISTERED here; TalkingData also has ANONYMOUS and other types.
     */
    public enum AccountType {
        REGISTERED
    }

    /**
     * Only UNKNOW here; TalkingData also has MALE and FEMALE.
     */
    public enum Gender {
        UNKNOW
    }

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        TalkingDataGA.record("account " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountType(AccountType type) {
        TalkingDataGA.record("account " + accountId + " type " + type);
    }

    public void setAccountName(String name) {
        TalkingDataGA.record("account " + accountId + " name " + name);
    }

    public void setLevel(int level) {
        TalkingDataGA.record("account " + accountId + " level " + level);
    }

    public void setGender(Gender gender) {
        TalkingDataGA.record("account " + accountId + " gender " + gender);
    }

    public void setAge(int age) {
        TalkingDataGA.record("account " + accountId + " age " + age);
    }

    public void setGameServer(String gameServer) {
        TalkingDataGA.record("account " + accountId + " server " + gameServer);
    }
}
