// Stand-in for the server's model: a policy template, a PolicyGeneric from which policies are made.
package ch.dunes.model.dunes;

public class PolicyTemplate extends PolicyGeneric {
    private PolicyTemplateCategory policyTemplateCategory;

    public PolicyTemplateCategory getPolicyTemplateCategory() {
        return policyTemplateCategory;
    }

    public void setPolicyTemplateCategory(PolicyTemplateCategory policyTemplateCategory) {
        this.policyTemplateCategory = policyTemplateCategory;
    }
}
