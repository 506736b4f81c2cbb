package com.jetbrains.project.projectStatus

/**
 * The expected popup group: its text and, by position, the expected children (nested groups are
 * again group mocks).
 */
internal open class ActionGroupMock(text: String?, val actions: List<AnActionMock>) : AnActionMock(text)
