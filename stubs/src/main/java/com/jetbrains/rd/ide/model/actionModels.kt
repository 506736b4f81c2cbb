// Stand-in for the host IDE platform (generated protocol model): actions the backend registers on the frontend.
package com.jetbrains.rd.ide.model

abstract class ActionRegistrationModel(val id: String)

class ActionBaseModel(id: String) : ActionRegistrationModel(id)
