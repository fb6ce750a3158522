/*
 * Wizards are listed by name, description and two images; createProject builds a project under a
 * destination path, and the pre and past hooks run before and after an EditApp runs or builds.
 */
package alvatix;

import editapp.EditApp;

import java.awt.Container;
import java.awt.Image;

/**
 * Interface for application wizards that create new projects
 */
public interface IApplicationWizard
{
	public String getName();
	public String getDescription();
	public Image getDescriptionImage();
	public Image getSmallIconImage();
	public void createProject(String destinationPath, String name, EditApp app, Container container);
	public void preRunAction(EditApp app);
	public void pastRunAction(EditApp app);
	public void preBuildAction(EditApp app);
	public void pastBuildAction(EditApp app);
	public int	getProjectType();
}
