package com.welmerel.bizcal.data.api.acl;

import com.google.api.services.calendar.model.AclRule;
import com.welmerel.bizcal.ui.content.SimpleContact;

/**
 * A person a calendar is (or is to be) shared with: the contact plus the access rule's id, role
 * and scope. Travels between the sharing screens as JSON.
 */
public class AclUser extends SimpleContact {

    private String aclRuleId;
    private AclRole aclRole;
    private String aclRuleScopeType;
    private boolean owner;
    private boolean calendarAccount;
    private boolean userStateIsPendingDueToCalendarApiCall;

    public AclUser() {
        super(null, null, null);
    }

    public AclUser(SimpleContact contact) {
        super(contact.getEmail(), contact.getName(), contact.getPhotoThumbnailUri());
    }

    /**
     * A new rule with this user's id, role and scope (its type, and the email as its value).
     */
    public AclRule getAclRule() {
        AclRule rule = new AclRule();
        rule.setId(aclRuleId);
        rule.setRole(aclRole != null ? aclRole.toString() : null);
        rule.setScope(new AclRule.Scope().setType(aclRuleScopeType).setValue(getEmail()));
        return rule;
    }

    /**
     * Takes id, role, scope type and (as email) scope value from a rule.
     */
    public void setAclRule(AclRule rule) {
        aclRuleId = rule.getId();
        aclRole = AclRole.fromString(rule.getRole());
        if (rule.getScope() != null) {
            aclRuleScopeType = rule.getScope().getType();
            if (rule.getScope().getValue() != null) {
                setEmail(rule.getScope().getValue());
            }
        }
    }

    public String getAclRuleId() {
        return aclRuleId;
    }

    public AclRole getAclRole() {
        return aclRole;
    }

    public void setAclRole(AclRole aclRole) {
        this.aclRole = aclRole;
    }

    public String getAclRuleScopeType() {
        return aclRuleScopeType;
    }

    /**
     * Google groups share under a user scope too; their addresses are on googlegroups.com.
     */
    public boolean isGoogleGroup() {
        return getEmail() != null && getEmail().toLowerCase().endsWith("@googlegroups.com");
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public boolean isCalendarAccount() {
        return calendarAccount;
    }

    public void setCalendarAccount(boolean calendarAccount) {
        this.calendarAccount = calendarAccount;
    }

    public boolean isUserStateIsPendingDueToCalendarApiCall() {
        return userStateIsPendingDueToCalendarApiCall;
    }

    public void setUserStateIsPendingDueToCalendarApiCall(boolean pending) {
        this.userStateIsPendingDueToCalendarApiCall = pending;
    }
}
