/*
 * Keeps a pane of two labels on one marked component and redraws it on each change of the follow
 * state or the resume user. mark moves the pane and saves the component's own border; update
 * builds the texts from the state and from UserManager's lead and followers, then paints a matte
 * border in the user's colour or restores the saved one. Clicking the resume label makes the
 * remembered user the lead again.
 */
package com.intellij.cwm.plugin.common.control.following

import com.intellij.cwm.plugin.common.control.getBackgroundColor
import com.intellij.cwm.plugin.common.users.UserManager
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.BorderFactory
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.border.Border

/**
 * Draws the follow-state pane on the marked component: a border in the followed user's colour and the state while
 * following, syncing or followed; a link that resumes following once the lead is left.
 */
class StatePaneController(
  val userManager: UserManager,
  val state: Property<State>,
  val borderThickness: () -> Int,
  val userForResume: Property<RdUserModel?>,
) {
  val stateLabel = JLabel()
  val resumeLink = JLabel()
  val pane = JPanel().apply { add(stateLabel); add(resumeLink) }

  /**
   * The component holding the pane and the border it had before; that border goes back when the
   * pane leaves or the state is NONE.
   */
  private var marked: JComponent? = null
  private var markedBorder: Border? = null

  init {
    resumeLink.addMouseListener(object : MouseAdapter() {
      override fun mouseClicked(e: MouseEvent) = resumeFollowing()
    })
    // Both properties redraw the pane for the controller's whole life; the lead is read in update
    // but not observed here.
    state.advise(Lifetime.Eternal) { update() }
    userForResume.advise(Lifetime.Eternal) { update() }
  }

  /** The pane moves to [component], the tool window or editor the lead works in. */
  @Synchronized
  fun mark(component: JComponent?) {
    // The old component gets its border back and loses the pane before markedBorder is overwritten
    // below; in the other order the saved border would be lost.
    marked?.let { it.border = markedBorder; it.remove(pane) }
    marked = component
    // Saved before update can paint a matte border over it.
    markedBorder = component?.border
    component?.add(pane)
    update()
  }

  fun resumeFollowing() {
    // Does nothing when no resume user is set.
    userForResume.value?.let { userManager.lead.set(it) }
  }

  @Synchronized
  private fun update() {
    val lead = userManager.lead.value
    // The border colour comes from the lead, else from the first follower, which covers
    // FOLLOWED_BY.
    val user = lead ?: userManager.followers.firstOrNull()
    stateLabel.text = when (state.value) {
      State.FOLLOWING -> "Following ${lead?.name}"
      State.FULL_SYNC -> "In full sync with ${lead?.name}"
      State.FOLLOWED_BY -> "Followed by ${userManager.followers.joinToString { it.name }}"
      State.FOLLOWING_STOPPED, State.FULL_SYNC_STOPPED -> "Following stopped"
      State.NONE -> ""
    }
    // The resume link shows only while nobody is led: lead null and resume user Guest gives
    // "Resume following Guest"; with any lead it is empty.
    val resumeUser = userForResume.value.takeIf { lead == null }
    resumeLink.text = resumeUser?.let { "Resume following ${it.name}" } ?: ""
    // Texts update even with nothing marked; the border and visibility need a component.
    val component = marked ?: return
    component.border = if (state.value == State.NONE || user == null) markedBorder
    else BorderFactory.createMatteBorder(borderThickness(), borderThickness(), borderThickness(), borderThickness(), getBackgroundColor(user))
    // Hidden only when the state is NONE and there is nothing to resume.
    pane.isVisible = stateLabel.text.isNotEmpty() || resumeUser != null
    component.revalidate()
    component.repaint()
  }
}
