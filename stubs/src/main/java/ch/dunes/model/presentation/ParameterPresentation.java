// Stand-in for the server's model: a workflow's presentation, the root group of its steps and groups.
package ch.dunes.model.presentation;

public class ParameterPresentation extends PresentationGroup {
}
