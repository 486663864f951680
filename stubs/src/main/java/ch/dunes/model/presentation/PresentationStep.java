// Stand-in for the server's model: a step of a workflow's presentation (a group shown as one page).
package ch.dunes.model.presentation;

public class PresentationStep extends PresentationGroup {
}
