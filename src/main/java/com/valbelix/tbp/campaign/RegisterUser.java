package com.valbelix.tbp.campaign;

public class RegisterUser
{
}
